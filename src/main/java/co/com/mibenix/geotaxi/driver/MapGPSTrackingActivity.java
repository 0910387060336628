/*
 * Draws the current service's GPS track on a Google map and keeps extending it while the activity
 * lives. onResume clears the map, reloads the stored points for the current service and user from
 * SQLite, and joins consecutive points with yellow segments. A receiver registered in onCreate and
 * unregistered in onDestroy handles live location broadcasts and adds cyan segments from the
 * previous point. mPastLocation is the shared link between both paths: each new point is joined to
 * it and then replaces it.
 */
package co.com.mibenix.geotaxi.driver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiLocation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class MapGPSTrackingActivity extends FragmentActivity {

	// Taximeter
	private double mTaximeter = 0;
	/**
	 * Flag fare and conversion values, read once from the driver settings in onCreate.
	 */
	private double mTaximeterFlag = 0;
	private double mConversionUnity = 0;
	private double mMetersConversionUnity = 0;
	private double mSecondsConversionUnity = 0;

	// Google maps
	private GoogleMap mMap;

	// Taximeter TextView
	private TextView mTextViewTaximeter;

	// GeoTaxiDriver
	private GeoTaxiDriver mGeoTaxiDriver;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private MyBroadcastReceiver mMyReceiver;

	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;

	private Boolean hasFinServ = false;

	// Previous and current locations;
	private MyTaxiLocation mPastLocation;
	/**
	 * Latest point drawn; on each new point it also becomes mPastLocation.
	 */
	private MyTaxiLocation mCurrentLocation;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_gpstracking);

		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());

		hasFinServ = mGeoTaxiDriver.hasFinalizacionServicio();

		mTaximeterFlag = mGeoTaxiDriver.getBanderazo();
		mConversionUnity = mGeoTaxiDriver.getUnidadConversion();
		mMetersConversionUnity = mGeoTaxiDriver.getMetrosConversion();
		mSecondsConversionUnity = mGeoTaxiDriver.getSegundosConversion();

		mTextViewTaximeter = (TextView) findViewById(R.id.txt_gps_tracking_taximeter);

		// The taximeter text is hidden on this screen.
		mTextViewTaximeter.setVisibility(View.GONE);
		// getMap can return null when the map is not available, so every later map call checks
		// mMap first.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
			}
		}

		// Load a receiver that gets a new location
		mMyReceiver = new MyBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts are ignored while there is no map, so no point is recorded as
				// mPastLocation either.
				if (intent.getAction().equals(
						GeoTaxiConfig.BROADCAST_NEW_LOCATION) && mMap != null) {
					Bundle extras = intent.getExtras();
					double latitude = extras
							.getDouble(GeoTaxiConfig.KEY_TAXIMETER_CURRENT_LATITUDE);
					double longitude = extras
							.getDouble(GeoTaxiConfig.KEY_TAXIMETER_CURRENT_LONGITUDE);

					// Declared final so the Runnable below can capture it.
					final LatLng mDriverCurrentLatLng = new LatLng(latitude,
							longitude);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// After onPause or on the first fix there is no previous point, so
							// only the camera moves and no segment is drawn.
							if (mPastLocation != null) {
								LatLng mDriverPastLatLng = new LatLng(
										mPastLocation.getLatitude(),
										mPastLocation.getLongitude());
								mMap.addPolyline(new PolylineOptions()
										.geodesic(true).add(mDriverPastLatLng)
										.add(mDriverCurrentLatLng)
										.color(0xFF00FFFF));
							}

							// A fresh object is built for each fix, so mPastLocation holds this
							// fix when the next broadcast arrives.
							mCurrentLocation = new MyTaxiLocation();
							mCurrentLocation.setLatitude(mDriverCurrentLatLng.latitude);
							mCurrentLocation.setLongitude(mDriverCurrentLatLng.longitude);
							mPastLocation = mCurrentLocation;

							// Zoom 16 keeps the camera at street level around the newest point.
							mMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(mDriverCurrentLatLng, 16f));
						}
					});
				}
			}
		};
		IntentFilter mIntentFilterReceiver = new IntentFilter();
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_NEW_LOCATION);
		registerReceiver(mMyReceiver, mIntentFilterReceiver);
	}

	protected void onDestroy() {
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}

	protected void onPause() {
		// Dropping the previous point keeps a later fix from being joined by a straight segment to
		// a stale position from before the pause.
		mPastLocation = null;
		super.onPause();
	}

	protected void onResume() {
		if (mMap != null) {
			// Clearing first stops the redraw below from stacking duplicate segments on those
			// drawn earlier.
			mMap.clear();
		}

		List<MyTaxiLocation> mTrackGPSList = mGeoTaxiSQLiteHelper
				.getAllLocations(mGeoTaxiDriver.getServiceID(),
						mGeoTaxiDriver.getUserID());

		// Points are joined in the order the helper returns them; an empty list draws nothing and
		// leaves mPastLocation unchanged.
		for (MyTaxiLocation mylocation : mTrackGPSList) {

			mCurrentLocation = mylocation;

			LatLng mDriverCurrentLatLng = new LatLng(
					mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude());

			// The first stored point only sets mPastLocation; each later one draws a segment back
			// to the point before it.
			if (mPastLocation != null && mMap != null) {
				LatLng mDriverPastLatLng = new LatLng(
						mPastLocation.getLatitude(),
						mPastLocation.getLongitude());
				mMap.addPolyline(new PolylineOptions().geodesic(true)
						.add(mDriverPastLatLng).add(mDriverCurrentLatLng)
						.color(Color.YELLOW));
			}

			mPastLocation = mCurrentLocation;
			// The camera is moved for every point, so it ends centred on the last stored location.
			if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					mDriverCurrentLatLng, 16f));
		}

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the menu stays empty.
		return true;
	}

}
