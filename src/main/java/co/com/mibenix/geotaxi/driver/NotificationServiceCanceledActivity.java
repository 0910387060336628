/*
 * Full-screen popup that tells the driver a service was canceled and waits for acknowledgement.
 * onCreate takes the service ID, client DNI and cancel time from the intent extras and the other
 * fields from the service data held by GeoTaxiDriver, then starts a six-second timer whose first
 * tick plays a sound and vibrates. onStart binds SocketService, and the Accept listener depends on
 * that binding: when the socket is alive it updates the stored service and taxi states, reports
 * the new taxi state with the current position, opens the dashboard and closes. The back key is
 * ignored.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

public class NotificationServiceCanceledActivity extends Activity {
	
	//Variables
	private TextView mTextViewServiceAddress;
	private TextView mTextViewClientName;
	private TextView mTextViewServiceType;
	private TextView mTextViewServiceStartDate;
	private TextView mTextViewServiceEndDate;
	private Button mButtonAccept;
	boolean mBoundSocketService = false;
	private SocketService mSocketService; 

	private GeoTaxiDriver mGeoTaxiDriver;
	
	private CountDownTimer mCountDownTimer;
    /**
     * Length of the countdown in seconds; the timer runs mProgressStatus*1000 = 6000 ms, ticking
     * each 1000 ms.
     */
    private Integer mProgressStatus = 6;
    private Integer mTimeLeft = 5 * 1000;
    /**
     * Counts onTick calls so the alert fires on the first tick only.
     */
    private int ringintervalcounter = 0;
	
	int mServiceID;
	int mClientID;
	String mAddress;
	String mAddressComplement;
	String mServiceCanceledDate;
	String mServiceType;
	String mServiceStartDate;
	String mClientFullName;
	
	//Incoming intent extras
	Bundle mBundleIncomeExtras = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_service_canceled);
		
		//Objects creation
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		
		//Retrieve intent extras bundle with info to display
		mBundleIncomeExtras = getIntent().getExtras();
		
		//Retrieve extraged values from intent extras incoming
		mServiceID = Integer.valueOf(mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ID));
		// Integer.valueOf throws NumberFormatException when this extra is absent or not numeric,
		// so the popup needs both IDs as numeric strings.
		mClientID = Integer.valueOf(mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI));
		mServiceCanceledDate = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CANCELED_AT);
		// These fields come from the service GeoTaxiDriver already holds, not from the intent;
		// they are read here, before Accept calls finishService.
		mClientFullName = mGeoTaxiDriver.getServiceClientFullName();
		mAddress = mGeoTaxiDriver.getServiceAddress();
		mAddressComplement = mGeoTaxiDriver.getServiceAddressComplement();
		mServiceType = mGeoTaxiDriver.getServiceType();
		mServiceStartDate = mGeoTaxiDriver.getServiceStartDate();
		
		//Get views from layout by ID
		mTextViewServiceAddress = (TextView) findViewById(R.id.txt_notification_service_canceled_address);
		mTextViewClientName = (TextView) findViewById(R.id.txt_notification_service_canceled_client_name);
		mTextViewServiceType = (TextView) findViewById(R.id.txt_notification_service_canceled_type);
		mTextViewServiceStartDate = (TextView) findViewById(R.id.txt_notification_service_canceled_start_date);
		mTextViewServiceEndDate = (TextView) findViewById(R.id.txt_notification_service_canceled_end_date);

		//Add data to view value fields
		mTextViewServiceAddress.setText(mTextViewServiceAddress.getText().toString()+" "+mAddress+" "+mAddressComplement);
		// Each view keeps the label text from the layout and appends a space and the value; a null
		// value prints as "null".
		mTextViewClientName.setText(mTextViewClientName.getText().toString()+" "+mClientFullName);
		mTextViewServiceType.setText(mTextViewServiceType.getText().toString()+" "+mServiceType);
		mTextViewServiceStartDate.setText(mTextViewServiceStartDate.getText().toString()+" "+mServiceStartDate);
		mTextViewServiceEndDate.setText(mTextViewServiceEndDate.getText().toString()+" "+mServiceCanceledDate);
		
		//Get views from layout
		mButtonAccept = (Button) findViewById(R.id.btn_notification_service_canceled_continue);
		
		//Add click listener
		mButtonAccept.setOnClickListener(new AcceptClickListener());
		
		// Create the countdown timer
        mCountDownTimer = new CountDownTimer(mProgressStatus*1000, 1000) {
            // Nothing happens when the six seconds end; the popup stays open until Accept
            // succeeds.
            @Override
            public void onFinish() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
            	//Update timeout value
                mTimeLeft =(int) (millisUntilFinished/1000);
                ringintervalcounter++;
            	
            	// CountDownTimer calls onTick right after start, so the sound and vibration come
            	// once, as the popup opens.
            	if(ringintervalcounter == 1){   
            		//Play audio   		
	                MediaPlayer mp = MediaPlayer.create(NotificationServiceCanceledActivity.this, R.raw.nueva_carrera_corto);
	            	mp.start();
	            	mp.setOnCompletionListener(GeoTaxiUtils.RELEASE_PLAYER);
	            	//Vibrate device
	                Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	                // Vibrates for 1000 ms, longer than the 100 ms tap feedback.
	                vi.vibrate(1000);
                }
            	
            }
        };
        
        //Start timer count
        mCountDownTimer.start();
		
	}	
	
	/**
	 * Ignoring back keeps the popup up until the Accept path finishes it.
	 */
	@Override
	public void onBackPressed() {
	   // Do nothing
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // We've bound to SocketService, cast the IBinder and get SocketService instance
	        SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
	        // mSocketService stays null until this callback runs; the Accept listener checks for
	        // that.
	        mSocketService = binder.getService();
	        mBoundSocketService = true;
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	    	mBoundSocketService = false;
	    }
	};
	
	@Override
	protected void onStart() {
	    // Bind to SocketService
	    Intent intent = new Intent(this, SocketService.class);
	    // With flags 0 (no BIND_AUTO_CREATE) the bind does not start SocketService, so the
	    // connection arrives only while it is running; a true result marks the bind as accepted
	    // even before onServiceConnected.
	    mBoundSocketService = bindService(intent, mConnection, 0);
	    super.onStart();
	}

	@Override
	protected void onResume() {		
	    super.onResume();
	}
	
	@Override
	protected void onDestroy() {
	    // True once the system has accepted the bind.
	    if (mBoundSocketService) {
	        // Unbinding only when the bind was accepted avoids the IllegalArgumentException
	        // unbindService throws for an unregistered connection.
	        unbindService(mConnection);
	        mBoundSocketService = false;
	    }
	    
	    super.onDestroy();
	}
	
	@Override
    public void onAttachedToWindow() {
        // Passing the same bits as value and mask turns all four flags on, so the popup lights the
        // screen and shows over the lock screen in full screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                      WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items appear.
		return true;
	}
	
	//Button accept listener
	class AcceptClickListener implements View.OnClickListener {				
		@Override
		public void onClick(View view) {
			//Give the user some feedback
		    Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    vi.vibrate(100);

			//Turn it off, we have answer from driver
            mCountDownTimer.cancel();
            
    		// If the socket is not bound or its connection is down, the tap only vibrates and
    		// stops the timer; the popup stays and can be tapped again.
    		if(mSocketService != null && mSocketService.isSocketConnectionAlive()){
    			//Define a new taxi state
    			String servicestate = "6";
    			String taxistate = "1";
    			
    			//Set the service state and clear service data from taxi
    			mGeoTaxiDriver.setServiceState(servicestate);
    			mGeoTaxiDriver.finishService();
    			
    			//Save new taxi state to persistance data
    			mGeoTaxiDriver.setTaxiState(taxistate);
    			
    			//Report new state to the webservice
    			double latitude = mSocketService.getLatitude();
    			double longitude = mSocketService.getLongitude();
    			
    			//Create a message and send it to service
    			String mJTaxiStateMessage = "\"id\":\""+taxistate+"\",\"lat\":\""+latitude+"\",\"lon\":\""+longitude+"\"";
				String mJSONTaxiStateMessage = GeoTaxiUtils.crearJson("estveh", mJTaxiStateMessage);
    			mSocketService.sendMessage(mJSONTaxiStateMessage);
    			
    			//Launch dashboard, return to beginning
	        	Intent intent = new Intent(NotificationServiceCanceledActivity.this, TaxiDashboardActivity.class);
	        	intent.setAction(Intent.CATEGORY_HOME);
	        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        	// FLAG_ACTIVITY_NEW_TASK starts the dashboard in its own task; finish() then
	        	// removes this popup.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
	    		startActivity(intent);
	    		
	    		//Kill pop up screen
	    		finish();
    		}
		}
	}
		
}
