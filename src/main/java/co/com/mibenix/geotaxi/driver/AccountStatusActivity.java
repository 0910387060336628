/*
 * Shows the signed-in driver's account summary after fetching it from the server. onCreate binds
 * the views, shows the progress view and starts one AccountStatusTask. The task's background step
 * asks accountStatusDriver for the account using the user id and stores the "gts" object in
 * mJSONAccountState, which is shared with the UI thread. onPostExecute then swaps progress for the
 * form and fills the labels, reading mJSONAccountState only when the background step reported
 * success.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatusActivity extends Activity {

	private GeoTaxiDriver mGeoTaxiDriver;
	private View mRequestStatusView;
	private View mAccountStatusDataView;
	private TextView mTextViewAccountName;
	private TextView mTextViewBalance;
	private TextView mTextViewServicesCounter;
	private TextView mTextViewLastChargeAmount;
	private TextView mTextViewLastChargeDate;
	private TextView mTextViewAccountStatus;
	private TextView mTextViewAccountCreationDate;
	/**
	 * Holds the task started in onCreate; reset to null when it finishes or is cancelled.
	 */
	AccountStatusTask mAccountStatusTask;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute only when success is
	 * true.
	 */
	JSONObject mJSONAccountState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_status);
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		
		mRequestStatusView = findViewById(R.id.account_status_request_status);
		mAccountStatusDataView = findViewById(R.id.account_status_form);
		mTextViewAccountName = (TextView)findViewById(R.id.txt_account_name);		
		mTextViewAccountStatus = (TextView)findViewById(R.id.txt_account_status);
		mTextViewAccountCreationDate = (TextView)findViewById(R.id.txt_account_creation_date);		
		mTextViewLastChargeDate = (TextView)findViewById(R.id.txt_account_last_charge_date);
		mTextViewLastChargeAmount = (TextView)findViewById(R.id.txt_account_last_charge_amount);
		mTextViewBalance = (TextView)findViewById(R.id.txt_account_balance);
		mTextViewServicesCounter = (TextView)findViewById(R.id.txt_account_counter);
		
		// The form stays hidden until the request finishes, so its unfilled labels are never shown
		// while loading.
		showProgress(true);
		mAccountStatusTask = new AccountStatusTask();
		mAccountStatusTask.execute((Void) null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The two views are always opposites: show=true makes the progress view visible and removes
	 * the form from the layout.
	 */
	private void showProgress(final boolean show) {
		mRequestStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mAccountStatusDataView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	public class AccountStatusTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success = true;
			// Both a null response and a missing or non-object "gts" member make the task report
			// false.
			JSONObject mJSONResponseGlobal = mGeoTaxiDriver.accountStatusDriver(mGeoTaxiDriver.getUserID().toString());
			if(mJSONResponseGlobal == null){		
				success = false;
			}else{
				try {
					mJSONAccountState = mJSONResponseGlobal.getJSONObject("gts");
				} catch (JSONException e) {
					e.printStackTrace();
					success = false;
				}				
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			mAccountStatusTask = null;
			showProgress(false);				
			if(success){
				try {
					// Parsed only to validate the account id
					Integer.parseInt(mJSONAccountState.getString("id"));
					// Every field is read and parsed before any setText, so a value such as
					// "1500.50" throws NumberFormatException and leaves all labels with their
					// layout text.
					int valor_ultima_recarga = Integer.parseInt(mJSONAccountState.getString("valor_ultima_recarga"));
					int saldo_actual = Integer.parseInt(mJSONAccountState.getString("saldo_actual"));
					String estado = mJSONAccountState.getString("estado");
					String numero_servicios = mJSONAccountState.getString("contador_servicios");
					String fecha_creacion = mJSONAccountState.getString("fecha_creacion");
					String fecha_ultima_recarga = mJSONAccountState.getString("fecha_ultima_recarga");
					fecha_creacion = GeoTaxiUtils.DateToHumanDate(fecha_creacion, 0);
					fecha_ultima_recarga = GeoTaxiUtils.DateToHumanDate(fecha_ultima_recarga, 0);
					mTextViewAccountName.setText(mGeoTaxiDriver.getDriverFullName());
					// Appends to the label's own text, so a label reading L with a charge of 20000
					// becomes "L $20000"; this runs once because the task is started only in
					// onCreate.
					mTextViewLastChargeAmount.setText(mTextViewLastChargeAmount.getText().toString() + " $" + String.valueOf(valor_ultima_recarga));
					// Unlike the other labels, the balance replaces the label text instead of
					// appending to it.
					mTextViewBalance.setText("$" + String.valueOf(saldo_actual));
					mTextViewLastChargeDate.setText(mTextViewLastChargeDate.getText().toString() + " " + fecha_ultima_recarga);
					mTextViewAccountStatus.setText(mTextViewAccountStatus.getText().toString() + " " + estado);
					mTextViewServicesCounter.setText(mTextViewServicesCounter.getText().toString() + " " + numero_servicios);
					mTextViewAccountCreationDate.setText(mTextViewAccountCreationDate.getText().toString() + " " + fecha_creacion);
				} catch (NumberFormatException e) {		
					e.printStackTrace();				
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}								
		}

		@Override
		protected void onCancelled() {
			// On cancel the form is shown without the fetched values.
			mAccountStatusTask = null;
			showProgress(false);
		}
	}
}
