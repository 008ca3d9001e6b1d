package cz.privetra.iBoys;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's default TabHost shadow, which keeps its tabs apart from the
 * TabWidget and finds the widget through the activity only: with no methods of its own, TabHost
 * and its TabSpec run their real code, as on a device. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /** Likewise for TabSpec, whose default shadow keeps the indicator and content to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
