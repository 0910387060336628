/*
 * Shows the taxi service the driver is on and moves it through its steps: arrival, boarding,
 * finishing and cancelling. Button listeners and dialog fragments send hand-built JSON messages
 * through the bound SocketService. A broadcast receiver applies the server acknowledgements by
 * storing the new state in GeoTaxiDriver, swapping buttons or returning to the dashboard. When the
 * service-finalization flag is on, it also starts TaximeterService and recomputes the fare on
 * every taximeter broadcast from SQLite rows and a JSON formula tree. onStart binds the socket
 * service; onDestroy unbinds it, unregisters the receiver and stops the taximeter service, and
 * every send first checks that mSocketService is non-null and its connection alive.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaximeter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiServiceActivity extends FragmentActivity {
	
	private TextView mTextViewClientName;
	private TextView mTextViewServiceAddress;
	private TextView mTextViewServiceAddressComplement;
	private TextView mTextViewServiceType;
	private TextView mTextViewServiceObservation;
	private TextView mTextViewTaximeterCounter;
	private TextView mTextViewTaximeterValues;
	private TextView mTextViewTaximeterTitle;
	
	private Button mButtonWaitingClient;
	private Button mButtonAboardService;
	private Button mButtonFinishService;
	private Button mButtonCancelService;
	private Button mButtonSeeRoute;
	
	private SocketService mSocketService;
	private GeoTaxiDriver mGeoTaxiDriver;
	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	
	/**
	 * Service state read from GeoTaxiDriver at the end of onCreate and handed to UpdateUI, so a
	 * service already at state 3 opens with the finish button showing.
	 */
	private int mServiceState;
	private String mServiceLatitude;
	private String mServiceLongitude;
	
	/**
	 * When true, the taximeter views and TaximeterService are used and finishing goes through
	 * FinishTaxiServiceActivity. When false, finishing sends endserv directly and the finish
	 * acknowledgement returns to the dashboard.
	 */
	private Boolean hasFinServ = false;
	private Boolean canSeeLog = false;
	private MyBroadcastReceiver mMyReceiver;
	/**
	 * Set from the return value of bindService in onStart and by the connection callbacks;
	 * onDestroy calls unbindService only while this is true.
	 */
	boolean mBoundSocketService = false;
	
	/**
	 * Tariff settings and unit labels, read once in onCreate from GeoTaxiDriver; variableValue
	 * maps formula variable names onto these fields, so changes to the stored settings reach this
	 * screen only when it is created again.
	 */
	private String mMetricaDistancia;
	private String mMetricaTiempo;
	private Boolean mMonedaConDecimales = false;
	/**
	 * Last fare computed by the receiver; it is passed to FinishTaxiServiceActivity when the
	 * driver finishes with the taximeter on.
	 */
	private double mTaximeter = 0;
	private double mTaximeterFlag = 0;
	private double mConversionUnityDistance = 0;
	private double mConversionUnityTime = 0;
	private double mMetersConversionUnity = 0;
	private double mSecondsConversionUnity = 0;
	/**
	 * Running totals of the TIME and DISTANCE rows; the receiver overwrites them just before
	 * evaluating the formula, so the "tiempo" and "distancia" variables always see the current
	 * sums.
	 */
	private double mTimeWaiting = 0;
	private double mDistanceTraveled = 0;
	/**
	 * JSON text whose "taximetro" object is the root node evaluated by MakeOperationJSON.
	 */
	private String mFormulaTaximetro = "";
	
	/**
	 * mSocketService stays null until onServiceConnected runs, which is why every handler below
	 * checks it before use.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to SocketService.LocalBinder, so this connection only works with
            // a service that returns that binder from the same process.
            SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
            mSocketService = binder.getService();
            mBoundSocketService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the bound flag is reset here; mSocketService keeps whatever reference it held.
            mBoundSocketService = false;
        }
    };
    
    @Override
	public void onBackPressed() {
		// El botón atrás está deshabilitado en esta pantalla
	}
    
	/**
	 * Order matters: the settings are loaded before the views are filled, and the receiver is
	 * registered before UpdateUI, so the formula fields are ready when the first taximeter
	 * broadcast arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_service);
        
        // Both helpers are built from the application context rather than the activity.
        mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
        mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());
        
        mMetricaDistancia = mGeoTaxiDriver.getMetricaDistancia();
        mMetricaTiempo = mGeoTaxiDriver.getMetricaTiempo();
        mMonedaConDecimales = mGeoTaxiDriver.hasMonedaConDecimales();
        mServiceLatitude = mGeoTaxiDriver.getServiceLatitude();
        mServiceLongitude = mGeoTaxiDriver.getServiceLongitude();
        hasFinServ = mGeoTaxiDriver.hasFinalizacionServicio();
        canSeeLog = mGeoTaxiDriver.canSeeLogService();
        mTaximeterFlag = mGeoTaxiDriver.getBanderazo();
        mConversionUnityDistance = mGeoTaxiDriver.getUnidadConversion();
        mConversionUnityTime = mGeoTaxiDriver.getUnidadConversionTiempo();
        mMetersConversionUnity = mGeoTaxiDriver.getMetrosConversion();
        mSecondsConversionUnity = mGeoTaxiDriver.getSegundosConversion();
        mFormulaTaximetro = mGeoTaxiDriver.getFormulaTaximetro();
        
        mTextViewClientName = (TextView) findViewById(R.id.txt_taxi_service_client_name);
        mTextViewServiceAddress = (TextView) findViewById(R.id.txt_taxi_service_service_address);
        mTextViewServiceAddressComplement = (TextView) findViewById(R.id.txt_taxi_service_service_address_complement);
        mTextViewServiceType = (TextView) findViewById(R.id.txt_taxi_service_service_type);
        mTextViewServiceObservation = (TextView) findViewById(R.id.txt_taxi_service_service_observation);
        mTextViewTaximeterCounter = (TextView) findViewById(R.id.txt_taxi_service_service_taximeter_counter);
        mTextViewTaximeterValues = (TextView) findViewById(R.id.txt_taxi_service_service_taximeter_values);
        mTextViewTaximeterTitle = (TextView) findViewById(R.id.txt_taxi_service_service_taximeter_title);
        
        // Starting text of the taximeter values, with zero distance and zero time in the
        // configured units, shown until the first taximeter broadcast.
        mTextViewTaximeterValues.setText("0 " + mMetricaDistancia + " - 0 " + mMetricaTiempo);
        
        // The digital-style font from the assets folder is applied to all three taximeter views.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Digital.otf");
        mTextViewTaximeterCounter.setTypeface(tf);
        mTextViewTaximeterValues.setTypeface(tf);
        mTextViewTaximeterTitle.setTypeface(tf);
        
        String mServiceObservation = mGeoTaxiDriver.getServiceObservation();
        // trim() makes an observation of only spaces count as empty, and it is then replaced by
        // the placeholder string.
        if (TextUtils.isEmpty(mServiceObservation.trim())) {
			mServiceObservation = getString(R.string.txt_taxi_service_service_observation_empty);
		}
        

		String address = mGeoTaxiDriver.getServiceAddress();
		String complement = mGeoTaxiDriver.getServiceAddressComplement();
		
		mTextViewServiceAddress.setText(address);
		mTextViewServiceAddressComplement.setText(complement);
        // The layout text of each label is kept as a prefix, and the value is appended after a
        // single space.
        mTextViewClientName.setText(mTextViewClientName.getText().toString() + " " + mGeoTaxiDriver.getServiceClientName() + " " + mGeoTaxiDriver.getServiceClientLastname());
        mTextViewServiceType.setText(mTextViewServiceType.getText().toString() + " " + mGeoTaxiDriver.getServiceType());
        mTextViewServiceObservation.setText(mTextViewServiceObservation.getText().toString() + " " + mServiceObservation);
		
        mButtonWaitingClient = (Button) findViewById(R.id.btn_taxi_service_waiting_client);
        mButtonAboardService = (Button) findViewById(R.id.btn_taxi_service_aboard);
        mButtonFinishService = (Button) findViewById(R.id.btn_taxi_service_finish);
        mButtonCancelService = (Button) findViewById(R.id.btn_taxi_service_cancel);
        mButtonSeeRoute = (Button) findViewById(R.id.btn_taxi_service_see_route);
        
        mButtonWaitingClient.setOnClickListener(new WaitingClientClickListener());
        mButtonAboardService.setOnClickListener(new AboardServiceClickListener());
        mButtonFinishService.setOnClickListener(new FinishServiceClickListener());
        mButtonCancelService.setOnClickListener(new CancelServiceClickListener());
        
        // Opens a maps directions URL through ACTION_VIEW, from the position SocketService
        // currently reports to the stored service coordinates. Without a bound service it only
        // shows a toast.
        mButtonSeeRoute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mSocketService == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
					return;
				}
				String mLatitude = String.valueOf(mSocketService.getLatitude());
				String mLongitude = String.valueOf(mSocketService.getLongitude());
				
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps?saddr=" + 
								mLatitude + "," + mLongitude + 
								"&daddr=" + mServiceLatitude + "," + mServiceLongitude));
				
				startActivity(mIntent);
			}
		});
        
        mMyReceiver = new MyBroadcastReceiver() {
        	
        	// Handles four actions; the taximeter action arrives only when hasFinServ added it to
        	// the filter below.
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		String action = intent.getAction();
        		
        		if (action.equals(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER)) {
        			Bundle mBundle = intent.getExtras();
        			mBundle.getString(GeoTaxiConfig.KEY_TAXIMETER_LOG);
        			
        			// Totals are rebuilt from every stored row of the current service on each
        			// broadcast, not added to incrementally, so a missed broadcast does not skew
        			// the fare.
        			List<MyTaximeter> mTaximeterList = mGeoTaxiSQLiteHelper.getAllTaximeters(mGeoTaxiDriver.getServiceID());
        			
        			double mTime = 0;
        			double mDistance = 0;
        			
        			int mTaximeterListSize = mTaximeterList.size();
        			for (int i = 0; i < mTaximeterListSize; i++) {
        				MyTaximeter mMyTaximeter = mTaximeterList.get(i);

        				// Rows whose source is neither TIME nor DISTANCE are skipped.
        				if (mMyTaximeter.getSource().equals("TIME")) {
        					mTime += mMyTaximeter.getValue();
						} else if (mMyTaximeter.getSource().equals("DISTANCE")) {
							mDistance += mMyTaximeter.getValue();
						}
        			}
        			
        			mTimeWaiting = mTime;
        			mDistanceTraveled = mDistance;
        			
        			double mTaximetro = 0;
        			// A formula that fails to parse leaves mTaximetro at 0, so the counter shows
        			// zero instead of failing.
        			try {
	        			JSONObject mJSONObjectFormulaTaximetro = new JSONObject(mFormulaTaximetro);
	        			mTaximetro = MakeOperationJSON(mJSONObjectFormulaTaximetro.getJSONObject("taximetro"));
        			} catch (JSONException e) {
						e.printStackTrace();
					}
        			mTaximeter = mTaximetro;
        			
        			// The conversion affects only the displayed distance; mDistanceTraveled and
        			// the formula keep the stored value. For example, a stored 3218.688 is shown
        			// as 2.0 with decimals on.
        			if (TextUtils.equals(mMetricaDistancia, "mi")) {
        				/* 1 milla = 1609.344 metros */
        				mDistance = mDistance/1609.344;
					}
        			
        			NumberFormat mNumberFormatTaximeter;
        			NumberFormat mNumberFormatValues;
                    // With decimals on, the fare uses two places and the distance one, so a fare
                    // of 12345.678 prints as 12345.68. With decimals off, both round to whole
                    // numbers, so 12345.7 prints as 12346.
                    if (mMonedaConDecimales) {
                    	mNumberFormatTaximeter = new DecimalFormat("#.00");
                    	mNumberFormatValues = new DecimalFormat("#.0");
					} else {
						mNumberFormatTaximeter = new DecimalFormat("#");
						mNumberFormatValues = new DecimalFormat("#");
					}
                    
        			// The time total is divided by 1000 and truncated to an int, then divided by
        			// 60 in integer arithmetic. A total of 125000 becomes 125 and then 2, so
        			// partial minutes are dropped.
        			mTextViewTaximeterValues.setText(mNumberFormatValues.format(mDistance) + " " + mMetricaDistancia 
        					+ " - " + String.valueOf((int)(mTime/1000)/60) + " " + mMetricaTiempo);
           			String mStringTaximeter = mNumberFormatTaximeter.format(mTaximeter);
           			
           			mTextViewTaximeterCounter.setText(mStringTaximeter);
				} else if (action.equals(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ABOARDED_ACK)) {
					// Boarding acknowledgement: only state 3 is applied, by storing it and
					// replacing the aboard button with the finish button. The aboard click itself
					// changes no buttons.
					Bundle mBundle = intent.getExtras();
					int mState = mBundle.getInt(GeoTaxiConfig.KEY_SERVICE_STATE);
					
					if (mState == 3) {
						mGeoTaxiDriver.setServiceState(String.valueOf(mState));
				        
				        mButtonAboardService.setEnabled(false);
				        mButtonFinishService.setVisibility(Button.VISIBLE);
				        mButtonAboardService.setVisibility(Button.GONE);
					}
				} else if (action.equals(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_FINISHED_ACK)) {
					// Finish acknowledgement: acted on only for state 4 when hasFinServ is false.
					// With the taximeter on, the return to the dashboard happens in
					// onActivityResult instead.
					Bundle mBundle = intent.getExtras();
					int mState = mBundle.getInt(GeoTaxiConfig.KEY_SERVICE_STATE);
					
					if (mState == 4 && !hasFinServ) {
						String mStateString = String.valueOf(mState);
			        	String mTaxiStateString = "1";
			        	
			        	// The state is stored and finishService is called before the connection is
			        	// checked. When the socket is down, only the taxi-state message and the
			        	// return to the dashboard are skipped, and a toast is shown.
			        	mGeoTaxiDriver.setServiceState(mStateString);
			        	mGeoTaxiDriver.finishService();
			        	
			        	if (mSocketService != null) {
				        	double mLatitude = mSocketService.getLatitude();
				        	double mLongitude = mSocketService.getLongitude();
							if (mSocketService.isSocketConnectionAlive()) {
								// Se envía el nuevo estado del taxi
								mGeoTaxiDriver.setTaxiState(mTaxiStateString);
								
						        // The fields are concatenated by hand without outer braces and
						        // passed, with the message type "estveh", to
						        // GeoTaxiUtils.crearJson.
						        String mJTaxiStateMessage = "\"id\":\"" + mTaxiStateString + "\"" +
								        ",\"lat\":\"" + mLatitude + "\"" +
								        ",\"lon\":\"" + mLongitude + "\"";
						        String mJSONTaxiStateMessage = GeoTaxiUtils.crearJson("estveh", mJTaxiStateMessage);
						        
						        mSocketService.sendMessage(mJSONTaxiStateMessage);
								
								// Se vuelve al dashboard
								Intent i = new Intent(TaxiServiceActivity.this, TaxiDashboardActivity.class);
					        	
					        	// The dashboard is started in a new task, and finish() removes
					        	// this screen, so it does not remain underneath.
					        	i.setAction(Intent.CATEGORY_HOME);
					        	i.addCategory(Intent.CATEGORY_LAUNCHER);
					        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
					        	startActivity(i);
					        	finish();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
						}
					}
				} else if (action.equals(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_CANCELED_ACK)) {
					// Cancel acknowledgement: for state 6 it follows the same steps as the finish
					// branch but does not depend on hasFinServ.
					Bundle mBundle = intent.getExtras();
					int mState = mBundle.getInt(GeoTaxiConfig.KEY_SERVICE_STATE);
					
					if (mState == 6) {
						String mTaxiStateString = "1";
			        	
			        	mGeoTaxiDriver.setServiceState(String.valueOf(mState));
			        	mGeoTaxiDriver.finishService();
			        	
			        	if (mSocketService != null) {
				        	double mLatitude = mSocketService.getLatitude();
				        	double mLongitude = mSocketService.getLongitude();
							if (mSocketService.isSocketConnectionAlive()) {
								// Se envía el nuevo estado del taxi
								mGeoTaxiDriver.setTaxiState(mTaxiStateString);
								
								String mJTaxiStateMessage = "\"id\":\"" + mTaxiStateString + "\""
								    	+ ",\"lat\":\"" + mLatitude + "\""
								        + ",\"lon\":\"" + mLongitude + "\"";
								String mJSONTaxiStateMessage = GeoTaxiUtils.crearJson("estveh", mJTaxiStateMessage);
								        
								mSocketService.sendMessage(mJSONTaxiStateMessage);
								
								// Se vuelve al dashboard
								Intent i = new Intent(TaxiServiceActivity.this, TaxiDashboardActivity.class);
					        	
					        	i.setAction(Intent.CATEGORY_HOME);
					        	i.addCategory(Intent.CATEGORY_LAUNCHER);
					        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
					        	startActivity(i);
					        	finish();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
						}
					}
				}
        	}
        };
        
        // The taximeter action is added only when hasFinServ is true, so without it
        // BROADCAST_NEW_TAXIMETER is never delivered here.
        IntentFilter mIntentFilterReceiver = new IntentFilter();
        if(hasFinServ) {
        	mTextViewTaximeterCounter.setVisibility(TextView.VISIBLE);
			mTextViewTaximeterTitle.setVisibility(TextView.VISIBLE);
			mTextViewTaximeterValues.setVisibility(TextView.VISIBLE);
			
			/*
			 * Se inicia el servicio que calcula el valor del taxímetro.
			 */
			Intent intentService = new Intent(this, TaximeterService.class);
			// Started here and stopped in onDestroy, so TaximeterService runs only while this
			// activity exists and the flag is on.
			startService(intentService);
			
			mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER);
        }
        
        mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ABOARDED_ACK);
        mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_FINISHED_ACK);
        mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_CANCELED_ACK);
    	
		// Registered in onCreate and unregistered in onDestroy; this pairing must be kept if
		// either call moves to another lifecycle method.
		registerReceiver(mMyReceiver, mIntentFilterReceiver);
        
        mServiceState = mGeoTaxiDriver.getServiceState();
        
        UpdateUI(mServiceState);
	}
	
	/**
	 * Flag 0 means the bind does not create SocketService. mSocketService stays null until that
	 * service is running and the connection callback has run.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        // Enlace con SocketService
        Intent intent = new Intent(this, SocketService.class);
        mBoundSocketService = bindService(intent, mConnection, 0);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Release order is unbind, unregister, then stop the taximeter service, each guarded by the
     * same condition that set it up.
     */
    @Override
    protected void onDestroy() {
    	if (mBoundSocketService) {
    		unbindService(mConnection);
    		mBoundSocketService = false;
    	}
    	
    	unregisterReceiver(mMyReceiver);
    	
		if(hasFinServ) {
			/*
			 * Se detiene el servicio del taxímetro.
			 */
			Intent intentService = new Intent(this, TaximeterService.class);
			stopService(intentService);
		}
    	
        super.onDestroy();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.taxi_service, menu);
		return true;
	}
	
	/**
	 * Profile, account status and chat open their screens on top of this one; any other item is
	 * left to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_profile:
			Intent mIntentProfile = new Intent(this, ProfileActivity.class);
			startActivity(mIntentProfile);
			break;
		case R.id.action_account_status:
			Intent mIntentAccountStatus = new Intent(this, AccountStatusActivity.class);
			startActivity(mIntentAccountStatus);
			break;
		case R.id.action_chat:
			Intent mIntentChat = new Intent(this, ChatActivity.class);
			startActivity(mIntentChat);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}	
		return true;
	}
	
	/**
	 * The request code is not examined: any child returning RESULT_OK, such as
	 * FinishTaxiServiceActivity started with code 1, sends the driver to the dashboard and closes
	 * this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == RESULT_OK) {
				Intent mIntentDashboard = new Intent(TaxiServiceActivity.this, TaxiDashboardActivity.class);
				mIntentDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
				mIntentDashboard.setAction(Intent.CATEGORY_HOME);
				mIntentDashboard.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(mIntentDashboard);
				finish();
			}
		}
	}
	
	/**
	 * Only state 3 changes the layout, by swapping aboard for finish; every other state keeps the
	 * buttons as the layout defines them.
	 */
	public void UpdateUI(int servicestate) {
        
        switch (servicestate) {
        case 3:
        	mButtonAboardService.setVisibility(Button.GONE);
	        mButtonFinishService.setVisibility(Button.VISIBLE);
			break;

		default:
			break;
		}   
	}
	
	/**
	 * Boarding: the phone vibrates on every click, even when the service or connection is missing.
	 * If a code is required, the code dialog sends the message; otherwise estserv with state 3 and
	 * flagLlegada 0 is sent here. In both cases the buttons change only when the boarding
	 * acknowledgement arrives.
	 */
	class AboardServiceClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			
			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					if (mGeoTaxiDriver.hasPedirCodigo()) {
						DialogFragment mRequestCodeDialogFragment = new RequestCodeDialogFragment();
			        	mRequestCodeDialogFragment.show(getSupportFragmentManager(), "RequestCode");
					} else {
						Integer mServiceID = mGeoTaxiDriver.getServiceID();
						String mServiceState = "3";
						double mLatitude = mSocketService.getLatitude();
						double mLongitude = mSocketService.getLongitude();
						
						String mJSONAboardMessage = "\"id\":\"" + mServiceID + "\""
										+ ",\"est\":\"" + mServiceState + "\""
										+ ",\"lat\":\"" + mLatitude + "\""
										+ ",\"lon\":\"" + mLongitude + "\"" 
										+ ",\"flagLlegada\":\"0\"";
						String mJSONMessage = GeoTaxiUtils.crearJson("estserv", mJSONAboardMessage);
						
						mSocketService.sendMessage(mJSONMessage);
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Finishing: the phone vibrates only once the connection is confirmed alive. Without the
	 * taximeter, an endserv message is sent and the screen waits for the finish acknowledgement.
	 * With it, FinishTaxiServiceActivity opens with the current fare under request code 1.
	 */
	class FinishServiceClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);
					
					String mStateString = "4";
					
		        	double mLatitude = mSocketService.getLatitude();
		        	double mLongitude = mSocketService.getLongitude();
		        	int mServiceID = mGeoTaxiDriver.getServiceID();
		        	boolean vale = mGeoTaxiDriver.hasServiceVale();
		        	String codigoVale = mGeoTaxiDriver.getServiceCodigoVale();
					
					if (!hasFinServ) {
						String mJSONFinishServiceMessage = "\"id\":\"" + mServiceID + "\"";
						// A voucher service sends vale "1" with its code, or an empty cvale when
						// the code is null or empty. Other services send vale "0" and an empty
						// cvale.
						if (vale) {
							mJSONFinishServiceMessage += ",\"vale\":\"1\"";
							if (codigoVale != null && codigoVale.length() > 0) {
								mJSONFinishServiceMessage += ",\"cvale\":\"" + codigoVale + "\"";
							} else {
								mJSONFinishServiceMessage += ",\"cvale\":\"\"";
							}
						} else {
							mJSONFinishServiceMessage += ",\"vale\":\"0\"";
							mJSONFinishServiceMessage += ",\"cvale\":\"\"";
						}
						mJSONFinishServiceMessage += ",\"est\":\"" + mStateString + "\"";
						mJSONFinishServiceMessage += ",\"lat\":\"" + mLatitude + "\"";
						mJSONFinishServiceMessage += ",\"lon\":\"" + mLongitude + "\"";
						// The taximeter value and the remaining numeric fields are always sent as
						// "0" on this direct finish path.
						mJSONFinishServiceMessage += ",\"tax\":\"0\"";
						mJSONFinishServiceMessage += ",\"rae\":\"0\"";
						mJSONFinishServiceMessage += ",\"rfe\":\"0\"";
						mJSONFinishServiceMessage += ",\"rhr\":\"0\"";
						mJSONFinishServiceMessage += ",\"rll\":\"0\"";
						mJSONFinishServiceMessage += ",\"rms\":\"0\"";
						mJSONFinishServiceMessage += ",\"rno\":\"0\"";
						String mJSONMessage = GeoTaxiUtils.crearJson("endserv", mJSONFinishServiceMessage);
						
						mSocketService.sendMessage(mJSONMessage);
					} else {
						Intent mIntentFinishService = new Intent(TaxiServiceActivity.this, FinishTaxiServiceActivity.class);
						Bundle mBundleFinishService = new Bundle();
						mBundleFinishService.putDouble(GeoTaxiConfig.KEY_TAXIMETER_VALUE, mTaximeter);
						mIntentFinishService.putExtras(mBundleFinishService);
						startActivityForResult(mIntentFinishService, 1);
					}
					
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Cancelling: only opens the reason dialog, which sends the acre message; leaving the screen
	 * waits for the cancel acknowledgement.
	 */
	class CancelServiceClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					DialogFragment mCancelServiceDialogFragment = new CancelServiceDialogFragment();
					mCancelServiceDialogFragment.show(getSupportFragmentManager(), "ReasonCancelService");
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Static fragment that reaches the activity's fields through getActivity(), so it can only be
	 * shown by a TaxiServiceActivity; the cast fails for any other host.
	 */
	public static class CancelServiceDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final TaxiServiceActivity activity = (TaxiServiceActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
			builder.setTitle(R.string.txt_taxi_service_dialog_cancel_service_title)
					.setCancelable(true)
					.setItems(R.array.option_list_taxi_service_dialog_cancel_service_reason, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							
							if (activity.mSocketService != null) {
								if (activity.mSocketService.isSocketConnectionAlive()) {
									// Se envía el mismo motivo sea cual sea la opción elegida
									int mCancelReason = 11;
									
									// The chosen index in which is not used, and the message type
									// is always "acre" with tip "0".
									Integer mServiceID = activity.mGeoTaxiDriver.getServiceID();
									
									String mJSONCancelMessage = "\"id\":\"" + mServiceID + "\""
											+ ",\"mot\":\"" + mCancelReason + "\""
											+ ",\"tip\":\"" + "0" + "\"";
									String mJSONMessage = GeoTaxiUtils.crearJson("acre", mJSONCancelMessage);
									
									activity.mSocketService.sendMessage(mJSONMessage);
								} else {
									Toast.makeText(activity.getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(activity.getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
							}
						}
					});
			return builder.create();
		}
	}
	
	/**
	 * Boarding-code dialog: the typed text must equal getServiceCode() exactly, with case and
	 * spaces counted. On a match it sends the same estserv state 3 message as the direct boarding
	 * path; on a mismatch it shows a toast. Either way the dialog closes, so the driver must tap
	 * aboard again to retry.
	 */
	public static class RequestCodeDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final TaxiServiceActivity activity = (TaxiServiceActivity) getActivity();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
			final View dialogView = inflater.inflate(R.layout.dialog_taxi_service_verification_code, null);
			builder.setView(dialogView)
					.setPositiveButton(R.string.btn_taxi_service_dialog_verification_code_continue, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								EditText mEditTextCode = (EditText) dialogView.findViewById(R.id.edit_dialog_taxi_service_verification_code_code);
								String mInputCode = mEditTextCode.getText().toString();
								String mCode = activity.mGeoTaxiDriver.getServiceCode();
								
								if (mCode.equals(mInputCode)) {
									Integer mServiceID = activity.mGeoTaxiDriver.getServiceID();
									String mServiceState = "3";
									
									if (activity.mSocketService != null) {
										double mLatitude = activity.mSocketService.getLatitude();
										double mLongitude = activity.mSocketService.getLongitude();
										String mJSONAboardMessage = "\"id\":\"" + mServiceID + "\""
														+ ",\"est\":\"" + mServiceState + "\""
														+ ",\"lat\":\"" + mLatitude + "\""
														+ ",\"lon\":\"" + mLongitude + "\"" 
														+ ",\"flagLlegada\":\"0\"";
										String mJSONMessage = GeoTaxiUtils.crearJson("estserv", mJSONAboardMessage);
										// In this path the message is built before the connection
										// is checked, but it is sent only if the socket is alive.
										if (activity.mSocketService.isSocketConnectionAlive()) {
											activity.mSocketService.sendMessage(mJSONMessage);
										} else {
											Toast.makeText(activity.getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(activity.getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
									}
								}
								else {
									Toast mToast = Toast.makeText(activity.getApplicationContext(), 
											getString(R.string.txt_taxi_service_dialog_verification_code_wrong), 
											Toast.LENGTH_LONG);
									mToast.show();
								}
							}
					})
					.setNegativeButton(R.string.btn_taxi_service_dialog_verification_code_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			return builder.create();
		}
	}
	
	/**
	 * Arrival: sends estserv with state 2 and flagLlegada 1, then swaps the waiting button for the
	 * aboard button at once, without waiting for an acknowledgement as boarding does.
	 */
	class WaitingClientClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			
			mGeoTaxiDriver.getTaxiState();
			
			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					Integer mServiceID = mGeoTaxiDriver.getServiceID();
					String mServiceState = "2";
					String mArrivalFlag = "1";
					double mLatitude = mSocketService.getLatitude();
					double mLongitude = mSocketService.getLongitude();
					
					String mJSONTaxiStateMessage = "\"id\":\"" + mServiceID + "\""
									+ ",\"est\":\"" + mServiceState + "\""
									+ ",\"lat\":\"" + mLatitude + "\""
									+ ",\"lon\":\"" + mLongitude + "\"" 
									+ ",\"flagLlegada\":\"" + mArrivalFlag + "\"";
					String mJSONMessage = GeoTaxiUtils.crearJson("estserv", mJSONTaxiStateMessage);
					
					mSocketService.sendMessage(mJSONMessage);
					
			        mButtonWaitingClient.setEnabled(false);
			        mButtonAboardService.setVisibility(Button.VISIBLE);
			        mButtonWaitingClient.setVisibility(Button.GONE);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Recursive evaluator for one formula node, which must hold "operacion", "redondear",
	 * "numero1" and "numero2". Each operand is either a nested node, evaluated recursively, or a
	 * string resolved by variableValue; the JSONException from getJSONObject is what selects the
	 * string path. Example:
	 * {"operacion":"+","redondear":"no","numero1":"banderazo","numero2":{"operacion":"*","redondear":"si","numero1":"distancia","numero2":"0.01"}}
	 * with a flag fare of 3000 and 1520 traveled gives an inner 15.2, truncated to 15, and a
	 * result of 3015.
	 */
	public double MakeOperationJSON(JSONObject mJSONFormula) {
		double mResult = 0;
		
		// operacion
		String mOperation;
		String mRedondear = "";
		try {
			// A missing "operacion" or "redondear", or an operand that is neither an object nor a
			// string, ends in the outer catch, and this node evaluates to 0.
			mOperation = mJSONFormula.getString("operacion");
			mRedondear = mJSONFormula.getString("redondear");
			
			double mNumero1;
			try {
				JSONObject mJSONNumero1 = mJSONFormula.getJSONObject("numero1");
				mNumero1 = MakeOperationJSON(mJSONNumero1);
				
				try {
					JSONObject mJSONNumero2 = mJSONFormula.getJSONObject("numero2");
					double mNumero2 = MakeOperationJSON(mJSONNumero2);
					
					mResult = makeOperation(mNumero1, mNumero2, mOperation, mRedondear);
				} catch (JSONException e) {
					String mNumero2 = mJSONFormula.getString("numero2");
					double mNumero2_Double = variableValue(mNumero2);
					
					mResult = makeOperation(mNumero1, mNumero2_Double, mOperation, mRedondear);
				}
				
			} catch (JSONException e) {
				String mNumero1_String = mJSONFormula.getString("numero1");
				double mNumero1_Double = variableValue(mNumero1_String);
				
				try {
					JSONObject mJSONNumero2 = mJSONFormula.getJSONObject("numero2");
					double mNumero2 = MakeOperationJSON(mJSONNumero2);
					
					mResult = makeOperation(mNumero1_Double, mNumero2, mOperation, mRedondear);
				} catch (JSONException e1) {
					String mNumero2 = mJSONFormula.getString("numero2");
					double mNumero2_Double = variableValue(mNumero2);
					
					mResult = makeOperation(mNumero1_Double, mNumero2_Double, mOperation, mRedondear);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mResult;
	}
	
	/**
	 * An operator other than + - * / leaves the result at 0. Division follows double rules, so a
	 * zero divisor gives infinity or NaN rather than an exception.
	 */
	double makeOperation (double value1, double value2, String operation, String value_redondear) {
		double numero = 0;
		
		if (TextUtils.equals(operation, "+")) {
			numero = value1 + value2;
		} else if (TextUtils.equals(operation, "-")) {
			numero = value1 - value2;
		} else if (TextUtils.equals(operation, "*")) {
			numero = value1 * value2;
		} else if (TextUtils.equals(operation, "/")) {
			numero = value1 / value2;
		}
		
		// redondeo
		if (TextUtils.equals(value_redondear, "si")) {
			numero = (int) numero;
		}
		
		return numero;
	}
	
	/**
	 * Known variable names return the matching settings or running totals, and numeric text is
	 * parsed, so "2.5" gives 2.5. Any other string, such as "abc", gives 0.
	 */
	double variableValue(String value) {
		double numero = 0;
		
		if (TextUtils.equals(value, "banderazo")) {
			numero = mTaximeterFlag;
		} else if (TextUtils.equals(value, "metros_taximetro")) {
			numero = mMetersConversionUnity;
		} else if (TextUtils.equals(value, "tiempo_taximetro")) {
			numero = mSecondsConversionUnity;
		} else if (TextUtils.equals(value, "unidad_conversion")) {
			numero = mConversionUnityDistance;
		} else if (TextUtils.equals(value, "unidad_conversion_tiempo")) {
			numero = mConversionUnityTime;
		} else if (TextUtils.equals(value, "tiempo")) {
			numero = mTimeWaiting;
		} else if (TextUtils.equals(value, "distancia")) {
			numero = mDistanceTraveled;
		} else if (TextUtils.equals(value, "1000")) {
			numero = 1000;
		} else if (TextUtils.equals(value, "100")) {
			numero = 100;
		} else if (isNumeric(value)) {
			numero = Double.parseDouble(value);
		}
		
		return numero;
	}
	
	/**
	 * Esta función responde si un string es numérico
	 */
	public static boolean isNumeric(String str) {  
	    // Accepts anything Double.parseDouble accepts, including exponent forms like "1e3", text
	    // with surrounding spaces, "NaN" and "Infinity".
	    boolean mResponse = false;

	    try {  
	        Double.parseDouble(str);  
	        mResponse = true;
	    } catch(NumberFormatException e) {
	    	return mResponse; 
	    }  
	    
	    return mResponse;  
	}
}
