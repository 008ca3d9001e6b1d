/*
 * Turns a bitmap into a round image of the same size, or an oval one for non-square input. It
 * fills a rounded rectangle whose corner radii are half the width and height, painting it with a
 * shader of the source.
 */
package cz.privetra.iBoys.location;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class CircleTransform extends com.b.a.c.c.j {

    @Override
    public Bitmap a(final Bitmap bitmap, final com.b.a.c.a.f pool, final int outWidth, final int outHeight) {
        // Null in gives null out.
        if (bitmap == null) {
            return null;
        }

        final float w = bitmap.getWidth();
        final float h = bitmap.getHeight();

        // ARGB_4444 keeps an alpha channel, so the area outside the circle stays transparent.
        final Bitmap output = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_4444);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        new Canvas(output).drawRoundRect(new RectF(0, 0, w, h), w / 2, h / 2, paint);

        return output;
    }

}
