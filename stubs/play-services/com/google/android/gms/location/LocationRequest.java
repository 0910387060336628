/*
 * Stand-in for Google Play services: how often a LocationClient listener wants fixes. The
 * stand-in client asks Android's GPS provider for them at the fastest interval set here; the
 * other settings are accepted and not kept.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long fastestInterval = 60000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Ignored here; Play services keeps the interval for updates.
	 */
	public LocationRequest setInterval(long millis) {
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

}
