/*
 * Runs 250 ms after EnableLocationListener ticks the settings switch, and clicks the button
 * LoginActionBar.findButton returns for the nearby users tab's root view.
 */
package cz.privetra.iBoys.fragments;

import android.os.Build;

class SwitchClickRunnable implements Runnable
{
    final EnableLocationListener listener;

    SwitchClickRunnable(EnableLocationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // callOnClick is available from API 15 on; older versions fall back to performClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            LoginActionBar.findButton(listener.tab.dataSource.getRootView()).callOnClick();
            return;
        }
        LoginActionBar.findButton(listener.tab.dataSource.getRootView()).performClick();
    }
}
