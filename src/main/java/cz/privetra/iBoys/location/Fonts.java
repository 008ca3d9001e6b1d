/*
 * Loads the icon font from assets once and reuses it afterwards; a null context before the first
 * load returns null.
 */
package cz.privetra.iBoys.location;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Fonts {

    private static Typeface iconTypeface;

    public static Typeface getIconTypeface(final Context context) {
        if (iconTypeface == null && context != null) {
            final AssetManager manager = context.getResources().getAssets();

            iconTypeface = Typeface.createFromAsset(manager, "ionicons.ttf");
        }

        return iconTypeface;
    }

}
