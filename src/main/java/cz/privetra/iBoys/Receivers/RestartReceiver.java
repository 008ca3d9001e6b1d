/*
 * Starts LocationService on any broadcast it receives, but only while the auto-update-location
 * preference is on; otherwise the broadcast does nothing.
 */
package cz.privetra.iBoys.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.privetra.iBoys.Services.LocationService;
import cz.privetra.iBoys.location.AppPrefs;

public class RestartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppPrefs settings = new AppPrefs(context);
		
		if (settings.isAutoUpdateLocation())
		{
			context.startService(new Intent(context, LocationService.class));
		}
	}
}
