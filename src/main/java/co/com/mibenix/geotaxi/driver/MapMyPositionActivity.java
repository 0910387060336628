/*
 * Takes the map from the layout's fragment in onCreate and, on every resume, moves the camera to
 * the tracker's last fix at zoom 16, so returning to the screen recentres it.
 */
package co.com.mibenix.geotaxi.driver;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiGPSTracker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows a map with the driver's position, taken from GeoTaxiGPSTracker each time the screen
 * resumes.
 */
public class MapMyPositionActivity extends FragmentActivity {

	private GoogleMap mMap;
	private GeoTaxiGPSTracker mGeoTaxiGPSTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_my_position);

		mGeoTaxiGPSTracker = new GeoTaxiGPSTracker(this);
		// getMap() can give null, for example when Google Play services is not available; every
		// later use of mMap checks for that.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMap != null) {
			// Before the tracker's first fix both getters give 0, so the camera then goes to
			// latitude 0, longitude 0.
			LatLng mDriverLatLng = new LatLng(mGeoTaxiGPSTracker.getLatitude(), mGeoTaxiGPSTracker.getLongitude());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mDriverLatLng, 16f));
		}
	}

}
