/*
 * Shows the app version and, for a logged-in driver, starts SocketService, plus TaximeterService
 * when the driver has a service, each only if it is not already running. After SPLASH_TIMEOUT
 * milliseconds a posted runnable opens the taxi service, dashboard or login screen and finishes
 * the splash. onDestroy removes that runnable, so leaving early launches nothing.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

public class SplashActivity extends Activity {
	
	private GeoTaxiDriver mGeoTaxiDriver;
	private final Handler mHandler = new Handler();
	TextView mTextViewVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Define the versionName TextView
		mTextViewVersionName = (TextView) findViewById(R.id.txt_splash_version);
		// Set the version name
		try {
			// If the package lookup throws, setText is never reached and the label keeps its
			// layout text.
			mTextViewVersionName.setText(getString(R.string.txt_splash_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Instantiates a new GeoTaxiDriver
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		
		// Starts the required services if the driver is logged in
		if (mGeoTaxiDriver.isLoggedIn()){
			// Starts the SocketService if was stopped
			if (!isSocketServiceRunning()){
				// The service is started, not bound, so it keeps running after the splash
				// finishes.
				Intent intentService = new Intent(this, SocketService.class);
				startService(intentService);
			}
			// Starts the TaximeterService if was stopped
			if (mGeoTaxiDriver.hasAService() && !isTaximeterServiceRunning()){
				Intent intentService = new Intent(this, TaximeterService.class);
				startService(intentService);
			}
		}

		// The target is chosen when the timeout fires: logged in with a service leads to
		// TaxiServiceActivity, logged in without one to TaxiDashboardActivity, and otherwise to
		// LoginActivity.
		mHandler.postDelayed(new Runnable() {

			public void run() {

				Intent intent;
				// Conditional to show LoginActivity, Dashboard or TaxiService activity 
				if (mGeoTaxiDriver.isLoggedIn()){
					
					if (mGeoTaxiDriver.hasAService()){
						intent = new Intent(SplashActivity.this, TaxiServiceActivity.class);
					} else {
						intent = new Intent(SplashActivity.this, TaxiDashboardActivity.class);	
					}
				} else {
					intent = new Intent(SplashActivity.this, LoginActivity.class);
				}
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags replaces any flags the intent had, not adds to them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);

				// close this activity
				finish();
			}
		}, GeoTaxiConfig.SPLASH_TIMEOUT.intValue());
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its timeout opens nothing.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	 /**
	  * Integer.MAX_VALUE puts no cap on the list, so a match anywhere is found, and an empty list
	  * gives false. The check compares fully qualified class names.
	  */
	 private boolean isSocketServiceRunning() {
	        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (SocketService.class.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }
	 
	 /**
	  * Same check for TaximeterService, which is consulted only when the driver has a service.
	  */
	 private boolean isTaximeterServiceRunning() {
	        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (TaximeterService.class.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }
}
