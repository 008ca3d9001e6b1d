/*
 * Stand-in for the image loader's request builder (com.b.a.a_2), which no registry serves under
 * this name. It does the loader's work: shows the placeholder, fetches a URL over HTTP (or takes a
 * drawable id), decodes, transforms and shows the result with the animation, or the error drawable
 * when loading fails.
 */
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.b.a.c.c.j;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a_2 {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request of each view, so a slow older one does not overwrite it. */
    private static final Map<ImageView, a_2> CURRENT = new WeakHashMap<ImageView, a_2>();

    private final Object source;
    private int placeholder;
    private int error;
    private int animation;
    private j transform;

    private a_2(Object source) {
        this.source = source;
    }

    /** Starts a request for a URL string or a drawable id. */
    public static a_2 a(Object source) {
        return new a_2(source);
    }

    public a_2 b(int placeholderId) {
        placeholder = placeholderId;
        return this;
    }

    public a_2 c(int errorId) {
        error = errorId;
        return this;
    }

    /** Keeps the loader's default sizing. */
    public a_2 a() {
        return this;
    }

    public a_2 a(j transformation) {
        transform = transformation;
        return this;
    }

    public a_2 a(int animationId) {
        animation = animationId;
        return this;
    }

    /** Loads into the view. */
    public void a(final ImageView view) {
        CURRENT.put(view, this);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (source instanceof Integer) {
            show(view, BitmapFactory.decodeResource(view.getResources(), (Integer) source));
            return;
        }
        final String url = source == null ? null : source.toString();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        show(view, bitmap);
                    }
                });
            }
        });
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (CURRENT.get(view) != this) {
            return;
        }
        if (bitmap != null && transform != null) {
            bitmap = transform.a(bitmap, null, view.getWidth(), view.getHeight());
        }
        if (bitmap == null) {
            if (error != 0) {
                view.setImageResource(error);
            }
            return;
        }
        view.setImageBitmap(bitmap);
        if (animation != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animation));
        }
    }

    private static Bitmap fetch(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                byte[] data;
                try (InputStream in = connection.getInputStream()) {
                    data = in.readAllBytes();
                }
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
