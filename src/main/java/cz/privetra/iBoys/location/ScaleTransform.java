/*
 * Resizes a bitmap by separate horizontal and vertical factors, stretching it to the exact result
 * size; for example, 0.5 and 2 turn 100x40 into 50x80.
 */
package cz.privetra.iBoys.location;

import android.graphics.Bitmap;

public final class ScaleTransform extends com.b.a.c.c.j {

    final float scaleX;
    final float scaleY;

    public ScaleTransform(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public Bitmap a(final Bitmap bitmap, final com.b.a.c.a.f pool, final int outWidth, final int outHeight) {
        // The int casts truncate, and a result whose larger side is under 5 pixels leaves the
        // bitmap unchanged.
        return UiUtils.scaleBitmap((int) (bitmap.getWidth() * scaleX), (int) (bitmap.getHeight() * scaleY), bitmap, true, true);
    }

}
