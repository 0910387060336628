/*
 * Stand-in for Google Maps (Play services): a plain map that keeps what is put on it (its lines,
 * its camera target and the my-location flag) and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLng cameraTarget;
	private boolean myLocationEnabled = false;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void animateCamera(CameraUpdate update) {
		// Moves at once and drops zoom; Play services animates.
		cameraTarget = update.target;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public void clear() {
		polylines.clear();
	}

}
