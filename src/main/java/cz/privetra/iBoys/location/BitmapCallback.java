/*
 * Handles an HTTP image response for the nearby-users map. A decoded bitmap is scaled to cover a
 * size-by-size square, center-cropped, made circular, and handed back to the map together with the
 * key and tag given at construction. Failed requests and responses without a bitmap are ignored.
 */
package cz.privetra.iBoys.location;

import android.graphics.Bitmap;

import cz.privetra.iBoys.fragments.NearbyUsersMap;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpCallback;

public class BitmapCallback extends HttpCallback {

    private final NearbyUsersMap target;
    private final int size;
    private final String tag;
    private final String key;

    public BitmapCallback(final NearbyUsersMap target, final String key, final int size, final String tag) {
        this.target = target;
        this.size = size;
        this.tag = tag;
        this.key = key;
    }

    @Override
    public void onSuccess(final ActionResponse response) {
        final Bitmap image = response.getBitmap();

        if (image != null) {
            // The pool and output sizes passed here are not used for sizing, because FitTransform
            // takes its size from its own fields and CircleTransform ignores them.
            final Bitmap thumbnail = new FitTransform(size, size, true).a(image, null, 0, 0);

            target.onUserImageLoaded(key, tag, thumbnail);
        }
    }

    @Override
    public void onError(final ActionResponse response) {
    }

}
