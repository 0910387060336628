/*
 * Builds a GeoTaxiDriver over the application context and copies three of its session values into
 * the profile's text views once, in onCreate; nothing refreshes them while the screen stays open.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

/**
 * Shows the logged-in driver's name, identification and taxi plate from the stored session.
 */
public class ProfileActivity extends Activity {

	private GeoTaxiDriver mGeoTaxiDriver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		// GeoTaxiDriver reads the session that login stored; the tests' Drivers.logIn writes it
		// through registerDriverSession.
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());

		((TextView) findViewById(R.id.txt_profile_name)).setText(mGeoTaxiDriver.getDriverFullName());
		((TextView) findViewById(R.id.txt_profile_dni)).setText(mGeoTaxiDriver.getUserIdentification());
		((TextView) findViewById(R.id.txt_profile_taxi_plate)).setText(mGeoTaxiDriver.getTaxiPlate());
	}

}
