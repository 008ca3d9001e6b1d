/*
 * Posted by LocationService's handler as the delayed retry: hands the tracker's best last-known
 * location, possibly null, to handleLocation.
 */
package cz.privetra.iBoys.Services;

import android.location.Location;

class LocationRefreshTask implements Runnable
{
	final LocationService service;
	
	LocationRefreshTask(LocationService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		Location location = service.locator.getBestLastKnownLocation();
		service.handleLocation(location);
	}
}
