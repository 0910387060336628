/*
 * Lists the services stored in SQLite for the driver ID that GeoTaxiDriver returns. A tap copies
 * the chosen item's fields into string extras and opens ServiceDetailActivity, which reads them
 * back by the same keys.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import co.com.mibenix.geotaxi.driver.activity.servicelist.ServiceListAdapter;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiService;

import java.util.ArrayList;

public class ServiceListActivity extends ListActivity {

	GeoTaxiDriver mGeoTaxiDriver;
	GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());
		
		int driverID = mGeoTaxiDriver.getUserID();
		
		// The cast assumes getAllServices returns an ArrayList and not just any List.
		ArrayList<MyTaxiService> servicelistitems = (ArrayList<MyTaxiService>) mGeoTaxiSQLiteHelper.getAllServices(driverID);
		// When the query returns null, no adapter is set and the list stays without rows.
		if (servicelistitems != null){
			ServiceListAdapter adapter = new ServiceListAdapter(getApplicationContext(), servicelistitems);
			setListAdapter(adapter);	
		}
		

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The cast depends on the adapter holding MyTaxiService items.
		MyTaxiService itemAtPosition = (MyTaxiService) l.getItemAtPosition(position);
		Intent intent = new Intent(this, ServiceDetailActivity.class);
		// ID, latitude and longitude go through String.valueOf because the detail screen reads
		// every extra with getString, which would return null for a numeric extra.
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_ID, String.valueOf(itemAtPosition.getServiceID()));
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME, itemAtPosition.getClientName());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME, itemAtPosition.getClientLastname());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_ADDRESS, itemAtPosition.getServiceAddress());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT, itemAtPosition.getServiceComplement());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_OBSERVATION, itemAtPosition.getServiceDescription());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_TYPE, itemAtPosition.getServiceType());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_CREATED_AT, itemAtPosition.getCreatedAt());
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_LATITUDE, String.valueOf(itemAtPosition.getLatitude()));
		intent.putExtra(GeoTaxiConfig.KEY_SERVICE_LONGITUDE, String.valueOf(itemAtPosition.getLongitude()));
		startActivity(intent);
	}

}
