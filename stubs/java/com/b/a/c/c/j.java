/*
 * Stand-in for the image loader's bitmap transformation type (com.b.a.c.c.j), which no registry
 * serves under this name: CircleTransform, FitTransform and ScaleTransform extend it.
 */
package com.b.a.c.c;

import android.graphics.Bitmap;

import com.b.a.c.a.f;

public abstract class j {
    /** Returns the transformed bitmap for a loaded one. */
    public abstract Bitmap a(Bitmap bitmap, f pool, int outWidth, int outHeight);
}
