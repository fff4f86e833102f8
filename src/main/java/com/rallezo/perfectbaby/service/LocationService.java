/*
 * Answers each start with one location broadcast. It first tries every enabled provider's last
 * known fix, and only if none has one does it ask them all for live updates. The first fix from
 * either path goes to onLocationChanged. That method stops the updates, reverse-geocodes on a
 * worker thread, broadcasts, and stops the service. The manager field is shared by both steps, so
 * onStartCommand must run before any callback.
 */
package com.rallezo.perfectbaby.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the phone is with the platform's location providers and the Geocoder, then
 * broadcasts BD_LOCATION with latitude, longitude, city, provice and address, and stops.
 */
public class LocationService extends Service implements LocationListener {
	private LocationManager manager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// A stored fix ends the search at once, so the order of the provider list decides
			// which fix wins.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					return START_NOT_STICKY;
				}
			}
			for (String provider : manager.getProviders(true)) {
				// Zero minimum time and distance ask for a fix as soon as one exists; the first
				// callback removes every one of these requests.
				manager.requestLocationUpdates(provider, 0, 0, this);
			}
		} catch (SecurityException e) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Removed first, so fixes that later providers would deliver do not cause further
		// broadcasts.
		manager.removeUpdates(this);
		new Thread() {
			@Override
			public void run() {
				Intent found = new Intent("BD_LOCATION");
				found.putExtra("latitude", location.getLatitude());
				found.putExtra("longitude", location.getLongitude());
				try {
					// Geocoding may do network I/O, hence the thread. On an IOException or an
					// empty result the broadcast still goes out, carrying only latitude and
					// longitude.
					List<Address> addresses = new Geocoder(LocationService.this, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						found.putExtra("city", address.getLocality());
						found.putExtra("provice", address.getAdminArea());
						found.putExtra("address", address.getAddressLine(0));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				sendBroadcast(found);
				stopSelf();
			}
		}.start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
