/*
 * Scales a bitmap to cover width by height, center-cropping any overflow, and optionally rounds
 * the result with CircleTransform. A source no larger than the target is copied without scaling.
 */
package cz.privetra.iBoys.location;

import android.graphics.Bitmap;

public final class FitTransform extends com.b.a.c.c.j {

    final int width;
    final int height;
    final boolean circular;

    public FitTransform(final int width, final int height, final boolean circular) {
        this.width = width;
        this.height = height;
        this.circular = circular;
    }

    @Override
    public Bitmap a(final Bitmap bitmap, final com.b.a.c.a.f pool, final int outWidth, final int outHeight) {
        // The target size comes from the fields, not from outWidth and outHeight.
        return circular ? new CircleTransform().a(UiUtils.scaleBitmap(width, height, bitmap, true, false), pool, outWidth, outHeight) : UiUtils.scaleBitmap(width, height, bitmap, true, false);
    }

}
