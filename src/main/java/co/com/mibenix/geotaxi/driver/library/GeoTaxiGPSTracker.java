/*
 * Registers itself as the listener on each enabled provider, GPS first and then network. It seeds
 * the fix with the first non-null last known location. Each fix delivered later through
 * onLocationChanged replaces the current one.
 */
package co.com.mibenix.geotaxi.driver.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the GPS and network providers and keeps the last fix. Every getter gives 0 until the
 * first fix. It must be built on a thread with a Looper, which delivers the fixes.
 */
public class GeoTaxiGPSTracker implements LocationListener {

	/**
	 * Ask for at most one update per second per provider, with no minimum distance, so even a
	 * stopped taxi keeps receiving fixes.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	private final LocationManager mLocationManager;
	private Location mLocation;
	/**
	 * Set once, when any provider is enabled at construction; the empty provider callbacks below
	 * never change it later.
	 */
	private boolean mCanGetLocation = false;

	public GeoTaxiGPSTracker(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first, so its last known location wins over the network one when both
		// exist.
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (mLocationManager.isProviderEnabled(provider)) {
				mCanGetLocation = true;
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				Location lastKnown = mLocationManager.getLastKnownLocation(provider);
				// Keeps only the first non-null last fix; for example, GPS giving null and network
				// giving a fix seeds the network fix.
				if (lastKnown != null && mLocation == null) {
					mLocation = lastKnown;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return mCanGetLocation;
	}

	public double getLatitude() {
		return mLocation == null ? 0 : mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation == null ? 0 : mLocation.getLongitude();
	}

	public double getSpeed() {
		return mLocation == null ? 0 : mLocation.getSpeed();
	}

	public double getAltitude() {
		return mLocation == null ? 0 : mLocation.getAltitude();
	}

	public double getBearing() {
		return mLocation == null ? 0 : mLocation.getBearing();
	}

	/**
	 * Location.getTime is epoch milliseconds, returned here widened to a double.
	 */
	public double getTime() {
		return mLocation == null ? 0 : mLocation.getTime();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes from both providers land here, so the latest one wins whichever provider sent it.
		mLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
