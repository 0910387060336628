/*
 * Shows one service's details from the extras of the launching intent, which ServiceListActivity
 * fills under the same GeoTaxiConfig keys. If the intent carries no extras, the screen closes at
 * once. The address line gets the complement appended, and the client, start date and type labels
 * get their values appended after the text the layout already gives them.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;

public class ServiceDetailActivity extends Activity{
	
	private TextView mTextViewClientFullName;
	private TextView mTextViewServiceStartDate;
	private TextView mTextViewServiceEndDate;
	private TextView mTextViewServiceType;
	private TextView mTextViewAddress;
	private TextView mTextViewAddressComplement;
	private GeoTaxiDriver mGeoTaxiDriver;
	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	Bundle mBundleIncomeExtras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());	
		
		mBundleIncomeExtras = getIntent().getExtras();
		// Without extras there is nothing to show, and the return keeps the later getString calls
		// from running on a null bundle.
		if (mBundleIncomeExtras == null){
			finish();
			return;
		}
		
		mTextViewAddress = (TextView) findViewById(R.id.txt_service_detail_address);
		mTextViewAddressComplement = (TextView) findViewById(R.id.txt_service_detail_address_complement);
		mTextViewClientFullName = (TextView) findViewById(R.id.txt_service_detail_client_name);
		mTextViewServiceStartDate = (TextView) findViewById(R.id.txt_service_detail_creation_date);
		mTextViewServiceEndDate = (TextView) findViewById(R.id.txt_service_detail_finish_date);
		mTextViewServiceType = (TextView) findViewById(R.id.txt_service_detail_type);
		
		// Each getString returns null when its key is absent or holds a non-String value, so the
		// sender must put every value as a String.
		String mServiceID = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ID);
		String mClientName = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME);
		String mClientLastname = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME);
		String mAddress = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS);
		String mAddressComplement = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT);
		String mServiceObservation = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION);
		String mServiceType = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_TYPE);
		String mServiceStartDate = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CREATED_AT);
		String mServiceRequestLatitude = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_LATITUDE);
		String mServiceRequestLongitude = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE);
		
		// The complement is appended only when it is non-empty and is not the literal
		// "Complemento", e.g. "Calle 10" with "Apto 2" gives "Calle 10 Apto 2", while
		// "Complemento" leaves "Calle 10".
		if (!TextUtils.isEmpty(mAddressComplement) && !mAddressComplement.equals("Complemento")){
			mAddress = mAddress + " " + mAddressComplement;
		}
		
		mTextViewAddress.setText(mAddress);
		mTextViewAddressComplement.setText(mAddressComplement);
		// Each label keeps its layout text as a prefix, so the value follows it after one space; a
		// missing extra shows up as the text "null" through string concatenation.
		mTextViewClientFullName.setText(mTextViewClientFullName.getText().toString() + " " + mClientName + " " + mClientLastname);
		mTextViewServiceStartDate.setText(mTextViewServiceStartDate.getText().toString() + " " + mServiceStartDate );
		mTextViewServiceType.setText(mTextViewServiceType.getText().toString() + " " + mServiceType);
		
	}

}
