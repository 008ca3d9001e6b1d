package cz.privetra.iBoys.fragments;

import android.os.Build;

class SwitchClickRunnable implements Runnable
{
    final EnableLocationListener listener;

    SwitchClickRunnable(EnableLocationListener paramEnableLocationListener)
    {
        listener = paramEnableLocationListener;
    }

    @Override
    public void run()
    {
        // callOnClick exists from API 15; performClick is used below that.
        if (Build.VERSION.SDK_INT >= 15)
        {
            LoginActionBar.findButton(listener.tab.dataSource.getRootView()).callOnClick();
            return;
        }
        LoginActionBar.findButton(listener.tab.dataSource.getRootView()).performClick();
    }
}
