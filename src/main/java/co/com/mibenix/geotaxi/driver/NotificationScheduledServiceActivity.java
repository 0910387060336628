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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

/**
 * Full-screen alert that offers a scheduled service to the driver. It counts down from the stored
 * service timeout. The reply sent over SocketService is postpone, reject, or a timeout when the
 * count reaches zero.
 */
public class NotificationScheduledServiceActivity extends Activity {
	
	//Variables
	private TextView mTextViewTimeout;
	private TextView mTextViewClientName;
	private TextView mTextViewServiceAddress;
	private TextView mTextViewServiceType;
	private TextView mTextViewServiceDate;
	private Button mButtonPostponeService;
	private Button mButtonRejectService;
	String mServiceCode;
	String mServiceType;
	String mServiceDate;
	String mServiceDescription;
	int mServiceID;
	String mServiceCodigoVale;
	Boolean mHasVale;
	String mServiceLatitude;
	String mServiceLongitude;
	String mServiceCedpernat;
	String mServiceClientDNI;
	String mClientName;
	String mClientLastname;
	String mAddress;
	String mAddressComplement;
	boolean mBoundSocketService = false;
	private SocketService mSocketService; 
	private GeoTaxiDriver mGeoTaxiDriver;
    private CountDownTimer mCountDownTimer;
    private Integer mProgressStatus = 16;
    private Integer mTimeLeft = 15 * 1000;
    private int ringintervalcounter = 0;
	
	//Incoming intent extras
	Bundle mBundleIncomeExtras = null;
	
	/**
	 * Without extras the activity closes at once. KEY_SERVICE_ID must be an integer string, or
	 * Integer.valueOf throws NumberFormatException. The scheduled-notification flag is set true
	 * here and cleared again in the listeners and in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_scheduled_service);

		//Objets creation
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		
		//Set timeout values from persistance preferences
		mProgressStatus = mGeoTaxiDriver.getServiceTimeout();
		// The stored timeout is in seconds, so here mTimeLeft is in milliseconds. onTick later
		// overwrites it with whole seconds. Example: a timeout of 15 gives 15000 here, then about
		// 14, 13, ... on each tick.
		mTimeLeft = mProgressStatus*1000;
		
		//Retrieve intent extras bundle with info to display
		mBundleIncomeExtras = getIntent().getExtras();
		
		//Validate if we have extras, if not leave
		if(mBundleIncomeExtras == null) { finish(); return; }
		
		//Retrieve extraged values from intent extras incoming
		mServiceID = Integer.valueOf(mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ID));
		mClientName = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME);
		mClientLastname = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME);
		mAddress = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS);
		mAddressComplement = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT);
		mServiceDescription = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION);
		mServiceType = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_TYPE);
		mServiceDate = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_DATE);
		

		//Get views from layout
		mTextViewClientName = (TextView) findViewById(R.id.txt_notification_scheduled_service_client_name);
		mTextViewServiceAddress = (TextView) findViewById(R.id.txt_notification_scheduled_service_address);
		mTextViewServiceType = (TextView) findViewById(R.id.txt_notification_scheduled_service_type);
		mTextViewServiceDate = (TextView) findViewById(R.id.txt_notification_scheduled_service_date);
		mTextViewTimeout = (TextView) findViewById(R.id.txt_notification_scheduled_service_timeout_counter);
		mButtonPostponeService = (Button) findViewById(R.id.btn_notification_scheduled_service_postpone);
		mButtonRejectService = (Button) findViewById(R.id.btn_notification_scheduled_service_reject);
		
		//Set extras data to layout
		mTextViewServiceAddress.setText(mAddress + " " + mAddressComplement);
		mTextViewClientName.setText(mClientName + " " + mClientLastname);
		mTextViewServiceType.setText(mServiceType);
		mTextViewServiceDate.setText(mServiceDate);
		// Shows the full timeout in seconds until the first tick replaces it.
		mTextViewTimeout.setText(mProgressStatus.toString());
		
		//Set observers on buttons
		mButtonPostponeService.setOnClickListener(new PostponeServiceClickListener());
		mButtonRejectService.setOnClickListener(new RejectServiceClickListener());
		
		//Indicate that we have a service notification active in 
		//order to not return until reach timeout
		mGeoTaxiDriver.setNotificationScheduled(true);

		// Create the countdown timer
        mCountDownTimer = new CountDownTimer(mProgressStatus*1000, 1000) {
            // Reached only when no button was pressed, because both listeners cancel the timer
            // first. The activity closes whether or not the timeout message was sent.
            @Override
            public void onFinish() {
            	//Retrieve connection data
        		Integer mUserID = mGeoTaxiDriver.getUserID();
        		Integer mCompanyID = mGeoTaxiDriver.getCompanyID();
        		
        		//If we have all the data, send timeout message
        		if(mServiceID > 0 && mUserID > 0 && mCompanyID > 0){
	            	// Sent only when the service, user and company IDs are all positive. The body
	            	// is a brace-less list of quoted key/value pairs, with every value as a
	            	// string, passed to crearJson along with the action name.
	            	String mJSONServiceResponseMessage = "\"idservicio\":\""+mServiceID+"\","+
	            					 "\"idusuario\":\""+mUserID+"\","+
	            					 "\"idempresa\":\""+mCompanyID+"\"";
	            	
	            	//Send message
	            	String mJSONMessage = GeoTaxiUtils.crearJson("timeoutServicio", mJSONServiceResponseMessage);
	            	// mSocketService is assigned in onServiceConnected after the bind made in
	            	// onStart.
	            	mSocketService.sendMessage(mJSONMessage);           	
            	}

        		//Then, close activity
            	finish();
            }

            @Override	
            public void onTick(long millisUntilFinished) {
            	//Update timeout value
                mTimeLeft =(int) (millisUntilFinished/1000);
                // Counts ticks, one per second.
                ringintervalcounter++;
            	
            	// The alert repeats every fourth tick (1, 5, 9, ... 29), about every 4 seconds.
            	// With timeouts longer than about 30 seconds, the later ticks are silent.
            	if(ringintervalcounter == 1 || ringintervalcounter == 5 
            			||ringintervalcounter == 9 || ringintervalcounter == 13
            			||ringintervalcounter == 17 || ringintervalcounter == 21
            			||ringintervalcounter == 25 || ringintervalcounter == 29){   
            		//Play audio   		
	                MediaPlayer mp = MediaPlayer.create(NotificationScheduledServiceActivity.this, R.raw.nueva_carrera_corto);
	            	mp.start();
	            	mp.setOnCompletionListener(GeoTaxiUtils.RELEASE_PLAYER);
	            	//Vibrate device
	                Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	                // The 2.5 s vibration fits inside the 4-tick gap, so consecutive alerts do not
	                // overlap.
	                vi.vibrate(GeoTaxiConfig.DURACION_VIBRACION);
                }

                //Update view data field
            	mTextViewTimeout.setText(mTimeLeft.toString());
            }
        };
        
        //Start timer count
        mCountDownTimer.start();
		
	}	
	
	//Disalow back key button
	@Override
	public void onBackPressed() {
	   // Do nothing
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // We've bound to SocketService, cast the IBinder and get SocketService instance
	        SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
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
	    // Flags 0 means this binds only if SocketService is already running; it does not start the
	    // service.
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
	        unbindService(mConnection);
	        mBoundSocketService = false;
	    }
	    // The countdown ends with this screen, so it neither rings nor answers for it afterwards.
	    if (mCountDownTimer != null) {
	        mCountDownTimer.cancel();
	    }
	    
        //Indicate that we don't have a service notification active, we are leaving
        mGeoTaxiDriver.setNotificationScheduled(false);  
        
        //Parent tasks
	    super.onDestroy();
	}
	
	@Override
    public void onAttachedToWindow() {
        // Shows the alert over the lock screen, dismisses the keyguard, turns the screen on and
        // goes fullscreen. Passing the same bits as the mask limits the change to these four
        // flags.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                      WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	/**
	 * Postpone: the timer is canceled before sending "posponerProgramado" so onFinish cannot also
	 * report a timeout.
	 */
	class PostponeServiceClickListener implements View.OnClickListener {				
		@Override
		public void onClick(View view) {
			// Give the user some feedback
		    Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    vi.vibrate(100);

			//Turn it off, we have answer from driver
            mCountDownTimer.cancel();
            
            //Indicate that we don't have a service notification active, we are leaving
            mGeoTaxiDriver.setNotificationScheduled(false);

    		//Retrieve connection data
    		Integer mUserID = mGeoTaxiDriver.getUserID();
    		Integer mCompanyID = mGeoTaxiDriver.getCompanyID();
    		
    		//If we have all the data, send response to service info
    		if(mServiceID > 0 && mUserID > 0 && mCompanyID > 0){
            	String mJSONServiceResponseMessage = "\"idservicio\":\""+mServiceID+"\","+
            					 "\"idusuario\":\""+mUserID+"\","+
            					 "\"idempresa\":\""+mCompanyID+"\"";
            	
            	//Send message
            	String mJSONMessage = GeoTaxiUtils.crearJson("posponerProgramado", mJSONServiceResponseMessage);
            	mSocketService.sendMessage(mJSONMessage);
            }

            //Leave activity
            finish();
		}
	}	
	
	/**
	 * Reject: same sequence as postpone, but sends "cancelarProgramado".
	 */
	class RejectServiceClickListener implements View.OnClickListener {				
		@Override
		public void onClick(View view) {
			// Give the user some feedback
		    Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    vi.vibrate(100);

			//Turn it off, we have answer from driver
            mCountDownTimer.cancel();
            
            //Indicate that we don't have a service notification active, we are leaving
            mGeoTaxiDriver.setNotificationScheduled(false);

    		//Retrieve connection data
    		Integer mUserID = mGeoTaxiDriver.getUserID();
    		Integer mCompanyID = mGeoTaxiDriver.getCompanyID();
    		
    		//If we have all the data, send response to service info
    		if(mServiceID > 0 && mUserID > 0 && mCompanyID > 0){
            	String mJSONServiceResponseMessage = "\"idservicio\":\""+mServiceID+"\","+
            					 "\"idusuario\":\""+mUserID+"\","+
            					 "\"idempresa\":\""+mCompanyID+"\"";
            	
            	//Send message
            	String mJSONMessage = GeoTaxiUtils.crearJson("cancelarProgramado", mJSONServiceResponseMessage);
            	mSocketService.sendMessage(mJSONMessage);
            }

            //Leave activity
            finish();
		}
	}
		
}
