/*
 * Shows an incoming ride offer over the lock screen and lets the driver accept or reject it before
 * a countdown ends. onCreate reads the offer from the launching intent's extras, fills the form,
 * registers a receiver for the acceptance acknowledgement and starts a ringing countdown. onStart
 * binds SocketService, whose connection supplies mSocketService for replies. Accepting sends
 * aceptaServicio and shows a confirmation countdown, rejecting sends rechazaServicio and closes,
 * and expiry sends timeoutServicio. A matching acknowledgement stores the service and opens
 * TaxiServiceActivity, and onDestroy cancels timers, unregisters and unbinds.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;

public class IncomingServiceActivity extends Activity {

    private Button mButtonAcceptService;
    private Button mButtonRejectService;
    private TextView mTextViewClientName;
    private TextView mTextViewServiceAddress;
    private TextView mTextViewServiceAddressComplement;
    private TextView mTextViewServiceType;
    private TextView mTextViewServiceObservation;

    private View mViewConfirmationAcknowledge;
    private View mViewIncomingServiceForm;
    private TextView mTextViewTimeout;
    private TextView mTextViewTimeoutConfirmation;

    /**
     * Offer timeout in seconds; the 16 is replaced in onCreate by the driver's configured timeout
     * before any timer is built.
     */
    private Integer mProgressStatus = 16;
    /**
     * Starts as milliseconds, but every tick of either timer overwrites it with whole seconds
     * remaining, which is the unit used for tiempoDecision.
     */
    private Integer mTimeLeft = 15 * 1000;

    /**
     * Counts ticks of the main countdown so the ring fires only on selected ticks.
     */
    private int ringintervalcounter = 0;
    /**
     * Set by either button; while false, the main timer's onFinish reports a timeout to the
     * server.
     */
    private Boolean mAcceptedService = false;

    private CountDownTimer mCountDownTimer;
    private CountDownTimer mCountDownConfirmationTimer;

    String mServiceCode;
    String mServiceID;
    String mClientName;
    String mClientLastname;
    String mAddress;
    String mAddressComplement;
    String mServiceLatitude;
    String mServiceLongitude;
    String mServiceObservation;
    String mServiceType;
    String mServiceCedpernat;
    String mServiceClientDNI;
    Boolean mHasVale;
    String mServiceCodigoVale;

    private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;

    private SocketService mSocketService;
    /**
     * True while bindService reports a live binding, so onDestroy unbinds only when a binding
     * exists.
     */
    boolean mBoundSocketService = false;

    private GeoTaxiDriver mGeoTaxiDriver;

    Bundle mBundleIncomeExtras = null;
    private MyBroadcastReceiver mMyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_service);

        this.mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
        this.mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());

        // Both timers below are built from this value, so it must be read before they are created;
        // with a 15 second timeout each runs 15000 ms with 1000 ms ticks.
        mProgressStatus = this.mGeoTaxiDriver.getServiceTimeout();
        mTimeLeft = mProgressStatus * 1000;

        mBundleIncomeExtras = getIntent().getExtras();

        // Without extras there is no offer to show, so the screen closes before any receiver or
        // timer is created, and onDestroy's null checks cover the skipped setup.
        if (mBundleIncomeExtras ==  null) {
            finish();
            return;
        }

        mClientName = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME);
        mClientLastname = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME);
        mAddress = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS);
        mAddressComplement = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT);
        mServiceObservation = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION);
        mServiceType = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_TYPE);
        mServiceCedpernat = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CEDPERNAT);
        mServiceID = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_ID);
        mServiceCode = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CODE);
        mServiceClientDNI = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI);
        mHasVale = mBundleIncomeExtras.getBoolean(GeoTaxiConfig.KEY_SERVICE_VALE);
        mServiceCodigoVale = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_CODIGO_VALE);
        mServiceLatitude = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_LATITUDE);
        mServiceLongitude = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE);

        mViewConfirmationAcknowledge = findViewById(R.id.view_acknowledge_status);
        mViewIncomingServiceForm = findViewById(R.id.view_incoming_service_form);

        mTextViewTimeoutConfirmation = (TextView) findViewById(R.id.txt_service_confirmation_timeout_counter);

        mTextViewClientName = (TextView) findViewById(R.id.txt_incoming_service_client_name);
        mTextViewServiceAddress = (TextView) findViewById(R.id.txt_incoming_service_address);
        mTextViewServiceAddressComplement = (TextView) findViewById(R.id.txt_incoming_service_address_complement);
        mTextViewServiceType = (TextView) findViewById(R.id.txt_incoming_service_type);
        mTextViewServiceObservation = (TextView) findViewById(R.id.txt_incoming_service_observation);
        mTextViewTimeout = (TextView) findViewById(R.id.txt_service_timeout_counter);

        mButtonAcceptService = (Button) findViewById(R.id.btn_incoming_service_accept);
        mButtonRejectService = (Button) findViewById(R.id.btn_incoming_service_reject);

        // Requires the observation extra to be present, since trim is called on it; a blank
        // observation is replaced by a placeholder text.
        if (TextUtils.isEmpty(mServiceObservation.trim())) {
            mServiceObservation = getString(R.string.txt_incoming_service_observation_empty);
        }

        // Drops the last three characters and appends an ellipsis, so "Calle 10 #5-20" (14
        // characters) shows as "Calle 10 #5..."; the address must have at least three characters.
        mTextViewServiceAddress.setText(mAddress.substring(0, mAddress.length() - 3) + "...");
        mTextViewServiceAddressComplement.setText(mAddressComplement);

        // Appends to the label text already set in the layout rather than replacing it.
        mTextViewClientName.setText(mTextViewClientName.getText().toString() + " " + mClientName + " " + mClientLastname);
        mTextViewServiceType.setText(mTextViewServiceType.getText().toString() + " " + mServiceType);
        mTextViewServiceObservation.setText(mTextViewServiceObservation.getText().toString() + " " + mServiceObservation);

        mTextViewTimeout.setText(mProgressStatus.toString());

        mButtonAcceptService.setOnClickListener(new AcceptServiceClickListener());
        mButtonRejectService.setOnClickListener(new RejectServiceClickListener());

        mMyReceiver = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context mContext, Intent mIntent) {

                String action = mIntent.getAction();

                // Acknowledgements for other offers are ignored by the service ID check below,
                // since only this activity's mServiceID may move the driver into a service.
                if (action.equals(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ACCEPTED_ACK)) {

                    Bundle mExtras = mIntent.getExtras();
                    String serviceid = mExtras.getString(GeoTaxiConfig.KEY_SERVICE_ID);

                    if (TextUtils.equals(mServiceID, serviceid)) {

                        // Marks the taxi busy, then records the service both in the driver's
                        // session and in the local SQLite store; the ID and coordinates must parse
                        // as numbers or the conversions throw.
                        mGeoTaxiDriver.setTaxiState("2");
                        mGeoTaxiDriver.createServiceSession(mServiceID, mClientName, mClientLastname, mAddress, mAddressComplement, mServiceLatitude, mServiceLongitude, mServiceObservation, mServiceType, mServiceCedpernat, mServiceCode, mServiceClientDNI, mHasVale, mServiceCodigoVale);
                        mGeoTaxiSQLiteHelper.saveService(mGeoTaxiDriver.getUserID(), Integer.valueOf(mServiceID), mGeoTaxiDriver.getTaxiID(), mServiceObservation, mServiceType, mClientName, mClientLastname, mAddress, mAddressComplement, Double.valueOf(mServiceLatitude), Double.valueOf(mServiceLongitude));

                        Intent mIntentTaxiActivity = new Intent(IncomingServiceActivity.this, TaxiServiceActivity.class);
                        mIntentTaxiActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                        mIntentTaxiActivity.setAction(Intent.CATEGORY_HOME);
                        mIntentTaxiActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(mIntentTaxiActivity);

                        // Closing here triggers onDestroy, which cancels the confirmation timer so
                        // its onFinish does not run later.
                        finish();

                    }

                }

            }

        };

        IntentFilter mIntentFilterReceiver = new IntentFilter();
        mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ACCEPTED_ACK);
        registerReceiver(mMyReceiver, mIntentFilterReceiver);

        // Started only after an accept is sent; if no matching acknowledgement arrives in time,
        // onFinish closes the screen.
        mCountDownConfirmationTimer = new CountDownTimer(mProgressStatus * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                mTimeLeft = (int) (millisUntilFinished / 1000);
                mTextViewTimeoutConfirmation.setText(mTimeLeft.toString());

            }

            @Override
            public void onFinish() {

                finish();

            }

        };

        mCountDownTimer = new CountDownTimer(mProgressStatus * 1000,1000) {

            @Override
            public void onTick(long l) {

                mTimeLeft = (int) (l / 1000);

                ringintervalcounter++;

                // Rings and vibrates on every fourth tick, i.e. about every four seconds; a 15
                // second timeout gives ticks 1 to 15, so the sound plays on ticks 1, 5, 9 and 13.
                if (ringintervalcounter == 1 || ringintervalcounter == 5 || ringintervalcounter == 9 || ringintervalcounter == 13 || ringintervalcounter == 17 || ringintervalcounter == 21 || ringintervalcounter == 25 || ringintervalcounter == 29) {

                    MediaPlayer mp = MediaPlayer.create(IncomingServiceActivity.this, R.raw.nueva_carrera_corto);
                    mp.start();
                    // Each ring creates a new MediaPlayer, and the completion listener from
                    // GeoTaxiUtils is attached so each instance is handled when its sound ends.
                    mp.setOnCompletionListener(GeoTaxiUtils.RELEASE_PLAYER);

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(GeoTaxiConfig.DURACION_VIBRACION);

                }

                mTextViewTimeout.setText(mTimeLeft.toString());

            }

            @Override
            public void onFinish() {

                // Disabling accept first stops a late tap from sending an acceptance after the
                // offer has expired.
                mButtonAcceptService.setEnabled(false);

                Integer mUserID = mGeoTaxiDriver.getUserID();
                Integer mCompanyID = mGeoTaxiDriver.getCompanyID();

                // The timeout message is sent only when the service, user and company IDs are all
                // positive and the socket is connected; the screen closes in every case.
                if (Integer.parseInt(mServiceID) > 0 && mUserID > 0 && mCompanyID > 0) {

                    if (mSocketService != null) {

                        if (mSocketService.isSocketConnectionAlive()) {

                            if (mAcceptedService == false) {

                                // The body is a JSON fragment without braces;
                                // GeoTaxiUtils.crearJson takes it together with the message type
                                // string to build the full message.
                                String mJSONServiceResponseMessage = "\"idservicio\":\"" + mServiceID +
                                        "\",\"idusuario\":\"" + mUserID +
                                        "\",\"idempresa\":\"" + mCompanyID + "\"";

                                String mJSONMessage = GeoTaxiUtils.crearJson("timeoutServicio", mJSONServiceResponseMessage);
                                mSocketService.sendMessage(mJSONMessage);

                            }

                        }
                        else {
                            Toast.makeText(getApplicationContext(), "No es posible comunicarse con el servidor de Geotaxi", Toast.LENGTH_LONG).show();
                        }

                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
                    }

                    if (mAcceptedService == false) {
                        finish();
                    }

                }

                finish();

            }

        };

        mCountDownTimer.start();

    }

    /**
     * Leaves the back key without effect, so the offer can only be closed by accept, reject,
     * timeout or the acknowledgement.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onStart() {

        Intent intent = new Intent(this, SocketService.class);
        // Flags of 0 bind only to a SocketService that already exists; mSocketService stays null
        // until onServiceConnected runs, and the buttons show a toast until then.
        mBoundSocketService = bindService(intent, mConnection, 0);

        super.onStart();

    }

    @Override
    protected void onDestroy() {

        if (mSocketService != null) {
            // Tells the socket service this offer screen is gone, before the binding is released
            // below.
            mSocketService.setHasIncomingService(false);
        }
        if (mMyReceiver != null) {
            // The receiver was registered in onCreate only when extras were present, hence the
            // null check.
            unregisterReceiver(mMyReceiver);
        }

        if (mCountDownConfirmationTimer != null) {
            mCountDownConfirmationTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (mBoundSocketService == true) {
            unbindService(mConnection);
            mBoundSocketService = false;
        }

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Sends the acceptance only when all IDs are positive and the socket is connected; otherwise
     * it shows a toast and the offer stays open with its countdown running.
     */
    class AcceptServiceClickListener implements View.OnClickListener {

        public void onClick(View v) {

            Integer mUserID = mGeoTaxiDriver.getUserID();
            Integer mCompanyID = mGeoTaxiDriver.getCompanyID();

            if (Integer.parseInt(mServiceID) > 0 && mUserID > 0 && mCompanyID > 0) {

                if (mSocketService != null) {

                    if (mSocketService.isSocketConnectionAlive()) {

                        // Until the acceptance is sent, the offer keeps counting down.
                        mAcceptedService = true;
                        // Cancelling the main timer and setting the flag together prevent a
                        // timeout message from following the acceptance.
                        mCountDownTimer.cancel();

                        String mJSONServiceResponseMessage = "\"idservicio\":\"" + mServiceID +
                                "\",\"idusuario\":\"" + mUserID +
                                "\",\"idempresa\":\"" + mCompanyID +
                                "\",\"tiempoDecision\":\"" + String.valueOf(mProgressStatus - mTimeLeft) + "\"";

                        String mJSONMessage = GeoTaxiUtils.crearJson("aceptaServicio", mJSONServiceResponseMessage);
                        mSocketService.sendMessage(mJSONMessage);

                        // Swaps the form for the acknowledgement view; the screen then waits for
                        // the broadcast or the confirmation timer.
                        mViewConfirmationAcknowledge.setVisibility(View.VISIBLE);
                        mViewIncomingServiceForm.setVisibility(View.GONE);
                        mCountDownConfirmationTimer.start();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "No es posible comunicarse con el servidor de Geotaxi", Toast.LENGTH_LONG).show();
                    }

                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
                }

            }

        }

    }

    /**
     * Cancels the countdown before checking IDs, then sends the rejection with reason code "99"
     * when the socket is connected and closes the screen whenever a service is bound.
     */
    class RejectServiceClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // Se establece esta propiedad para que no mande mensaje al finalizar el timer del countdown
            mAcceptedService = true;
            mCountDownTimer.cancel();

            Integer mUserID = mGeoTaxiDriver.getUserID();
            Integer mCompanyID = mGeoTaxiDriver.getCompanyID();

            if (Integer.parseInt(mServiceID) > 0 && mUserID > 0 && mCompanyID > 0) {

                if (mSocketService != null) {

                    if (mSocketService.isSocketConnectionAlive()) {

                        String mRejectReason = "99";

                        String mJSONServiceResponseMessage = "\"idservicio\":\"" + mServiceID +
                                "\",\"idusuario\":\"" + mUserID +
                                "\",\"idempresa\":\"" + mCompanyID +
                                "\",\"motivorechazo\":\"" + mRejectReason +
                                "\",\"tiempoDecision\":\"" + String.valueOf(mProgressStatus - mTimeLeft) + "\"";

                        String mJSONMessage = GeoTaxiUtils.crearJson("rechazaServicio", mJSONServiceResponseMessage);
                        mSocketService.sendMessage(mJSONMessage);

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "No es posible comunicarse con el servidor de Geotaxi", Toast.LENGTH_LONG).show();
                    }

                    finish();

                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
                    finish();
                }

            }

        }

    }

    @Override
    public void onAttachedToWindow() {

        // Lets the offer appear over the lock screen, wakes the display and keeps it on while the
        // offer is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
            mSocketService = binder.getService();
            // Replies can be sent only after this callback stores the service instance.
            mBoundSocketService = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clears only the bound flag; mSocketService keeps its last reference.
            mBoundSocketService = false;
        }

    };

}
