/*
 * Stand-in for Google Play services' LocationClient: hands on to Android's LocationManager.
 * connect() reports onConnected on the main looper, requestLocationUpdates passes each GPS fix to
 * the listener, and removeLocationUpdates stops that.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager mLocationManager;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected = false;

	/**
	 * In this stub connect always succeeds and the failure listener is dropped; Play services
	 * calls it when connecting fails.
	 */
	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mConnectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnected = true;
				mConnectionCallbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void disconnect() {
		for (android.location.LocationListener listener : mListeners.values()) {
			mLocationManager.removeUpdates(listener);
		}
		mListeners.clear();
		mConnected = false;
		mConnectionCallbacks.onDisconnected();
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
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
		};
		removeLocationUpdates(listener);
		mListeners.put(listener, forward);
		// Only the fastest interval is passed on, as the GPS minimum time; Play services also
		// applies the request's interval and priority.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval, 0,
				forward, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}

}
