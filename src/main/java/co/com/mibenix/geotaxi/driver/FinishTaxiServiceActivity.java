/*
 * Shows the final fare for a taxi service on a taximeter-style display, lets the driver add or
 * remove surcharges, and reports the finished service to the server through the bound
 * SocketService. onCreate reads the taximeter value from the launching intent and raises it to the
 * minimum fare. It then reads the surcharge amounts and holiday flags from GeoTaxiDriver and
 * pre-checks the holiday and night boxes when it can decide them itself. mTotalCost is the running
 * fare shared by onCreate, onCheckboxClicked and the continue button. Pressing continue sends an
 * "endserv" message, but the activity closes with RESULT_OK only when a finish acknowledgement
 * broadcast with state 4 arrives and the follow-up taxi state message is sent.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FinishTaxiServiceActivity extends Activity {

    private TextView mTextViewTaximeter;

    private CheckBox mCheckBoxAirport;
    private CheckBox mCheckBoxHoliday;
    private CheckBox mCheckBoxByHour;
    private CheckBox mCheckBoxCall;
    private CheckBox mCheckBoxMessage;
    private CheckBox mCheckBoxNight;

    private Button mButtonContinue;
    private Button mButtonCancel;

    /**
     * Raw taximeter value from the intent extras, kept apart from mTotalCost, which accumulates
     * the surcharges.
     */
    private double mTaximeter = 0;

    /**
     * Running fare shown on screen and sent to the server; each checkbox toggle adds or subtracts
     * its surcharge, so it stays correct only while every add is paired with the matching
     * subtract.
     */
    private double mTotalCost = 0;
    private double mMinimunCost = 0;
    /**
     * Fare saved just before the by-hour mode replaces it, so that unchecking by-hour can put it
     * back.
     */
    private double mTotalCostTemp = 0;

    private double mSurchargeHoliday = 0;
    private double mSurchargeCall = 0;
    private double mSurchargeMessage = 0;
    private double mSurchargeAirport = 0;
    private double mSurchargeByHour = 0;
    private double mSurchargeNight = 0;
    /**
     * Bounds of the surcharge window as colon-separated time strings; only the hour before the
     * first colon is used.
     */
    private String mHourStartSurcharge = "";
    private String mHourEndSurcharge = "";

    private Boolean isTodayHoliday   = false;
    private Boolean isTomorrowHoliday = false;
    private Boolean mMonedaConDecimales = false;

    private String mLoginDate = "";
    private String mServiceStartDate = "";

    Date today = null;
    Date tomorrow = null;

    /**
     * Service start time and screen-open time in epoch milliseconds, used only by the by-hour
     * fare; the end time is fixed in onCreate, so time spent on this screen is not charged.
     */
    long starttimemiliseconds = 0;
    long endtimemiliseconds = 0;

    /**
     * Login day truncated to midnight and the day after it, both compared with today's midnight to
     * decide the holiday surcharge.
     */
    Date loguinDate = null;
    Date loguinDateTomorrow = null;

    GeoTaxiDriver mGeoTaxiDriver;

    private MyBroadcastReceiver mMyReceiver;
    private SocketService mSocketService;
    /**
     * Set from the return value of bindService and again by the connection callback; onDestroy
     * unbinds only when it is true.
     */
    boolean mBoundSocketService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_taxi_service);

        mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());

        // The fare comes only from the extras, so without them there is nothing to show and the
        // screen closes at once.
        Bundle mBundleIncomeExtras = getIntent().getExtras();
        if ( mBundleIncomeExtras == null ) {
            finish();
            return;
        }

        mMinimunCost = mGeoTaxiDriver.getTarifaMinima();
        mMonedaConDecimales = mGeoTaxiDriver.hasMonedaConDecimales();
        mTaximeter = mBundleIncomeExtras.getDouble(GeoTaxiConfig.KEY_TAXIMETER_VALUE);
        // Example: a taximeter value of 4200 with a minimum fare of 5000 starts the total at 5000,
        // and surcharges are then added on top of the floored value.
        mTotalCost = mTaximeter;
        if (mTotalCost < mMinimunCost)
            mTotalCost = mMinimunCost;

        mTextViewTaximeter = (TextView) findViewById(R.id.txt_finish_taxi_service_surcharge_taximeter);

        mCheckBoxAirport = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_airport);
        mCheckBoxHoliday = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_holiday);
        mCheckBoxByHour = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_time);
        mCheckBoxCall = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_call);
        mCheckBoxMessage = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_message);
        mCheckBoxNight = (CheckBox) findViewById(R.id.checkbox_finish_taxi_service_surcharge_night);

        mButtonContinue = (Button) findViewById(R.id.btn_finish_taxi_service_continue);
        mButtonCancel = (Button) findViewById(R.id.btn_finish_taxi_service_cancel);

        mSurchargeHoliday = mGeoTaxiDriver.getRecargoFestivo();
        mSurchargeCall = mGeoTaxiDriver.getRecargoLlamada();
        mSurchargeMessage = mGeoTaxiDriver.getRecargoMensajeria();
        mSurchargeAirport = mGeoTaxiDriver.getRecargoAeropuerto();
        mSurchargeByHour = mGeoTaxiDriver.getRecargoHora();
        mSurchargeNight = mGeoTaxiDriver.getRecargoNocturno();
        mHourStartSurcharge = mGeoTaxiDriver.getHoraInicioRecargo();
        mHourEndSurcharge = mGeoTaxiDriver.getHoraFinRecargo();
        isTodayHoliday = mGeoTaxiDriver.isTodayHoliday();
        isTomorrowHoliday = mGeoTaxiDriver.isTomorrowHoliday();

        mLoginDate = mGeoTaxiDriver.getLoginDate();
        mServiceStartDate = mGeoTaxiDriver.getServiceStartDate();

        // Formatting and reparsing with a date-only pattern drops the time of day, so today holds
        // midnight and can be compared with the login day using equals.
        Date ahora = new Date();
        SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
        String hoy = formateador.format(ahora);
        try {
            today = formateador.parse(hoy);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
        try {
            loguinDate = formatoDelTexto.parse(mLoginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Adds one calendar day to the login day; GregorianCalendar handles month and year
        // rollover, so the last day of a month moves to the first of the next.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(loguinDate.getTime());
        cal.add(Calendar.DATE, + 1);
        loguinDateTomorrow = new Date(cal.getTimeInMillis());

        // The holiday surcharge is pre-applied when the login day is today and today is a holiday,
        // or when the login day was yesterday and the tomorrow-holiday flag is set. It is added at
        // most once, matching the single checked box, so a later uncheck subtracts exactly what
        // was added.
        if ( loguinDate.equals(today) && isTodayHoliday ) {
            mCheckBoxHoliday.setChecked(true);
            mTotalCost = mTotalCost + mSurchargeHoliday;
        }
        else {
            if ( loguinDateTomorrow.equals(today) && isTomorrowHoliday ) {
                mCheckBoxHoliday.setChecked(true);
                mTotalCost = mTotalCost + mSurchargeHoliday;
            }
        }

        // Keeps only the hour part before the first colon; the catch covers a null setting and
        // leaves the empty string.
        String hourStartSurcharge = "";
        try {
            hourStartSurcharge = mHourStartSurcharge.split(":")[0];
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }
        String hourEndSurcharge = "";
        try {
            hourEndSurcharge = mHourEndSurcharge.split(":")[0];
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }

        // Expects the service start as a date, a space, then a time, and takes the hour of the
        // time part.
        String hourStartService = "";
        try {
            hourStartService = mServiceStartDate.split(" ")[1].split(":")[0];
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }

        // today is reassigned here to the current full timestamp; the holiday check above has
        // already used its midnight value, so this order matters.
        SimpleDateFormat formateador1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        hoy = formateador1.format(ahora);
        try {
            today = formateador1.parse(hoy);
            endtimemiliseconds = today.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // Parses with the same full pattern; on failure starttimemiliseconds stays 0.
            Date startservice = formateador1.parse(mServiceStartDate);
            starttimemiliseconds = startservice.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String hourEndService = "";
        try {
            hourEndService = hoy.split(" ")[1].split(":")[0];
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }

        // Decide whether the service start hour falls inside the night surcharge window
        int hourStartSer = Integer.valueOf(hourStartService);
        // Shifts early-morning hours up by the window start so that a window crossing midnight
        // becomes one range. Example with a 22 to 6 window: val1 is 2, totaltime is 8 and the
        // upper bound becomes 32. A service starting at 3 is at or before 6, so it becomes 25, and
        // 22 <= 25 <= 32 applies the night surcharge. One starting at 23 stays 23 and also
        // applies. One starting at 10 stays 10, which is below 22, so it does not.
        int hourStartSur = Integer.valueOf(hourStartSurcharge);
        int hourEndSur = Integer.valueOf(hourEndSurcharge);
        int hourEndSur1 = hourEndSur;
        int val1 = 24 - hourStartSur;
        int totaltime = val1 + hourEndSur;
        hourEndSur = totaltime + 24;
        if ( hourStartSer <= hourEndSur1)
            hourStartSer = hourStartSer + hourStartSur;

        // Checking the box and adding the surcharge together keeps a later uncheck subtraction
        // balanced.
        if ( hourStartSer >= hourStartSur && hourStartSer <= hourEndSur ) {
            mCheckBoxNight.setChecked(true);
            mTotalCost = mTotalCost + mSurchargeNight;
        }

        NumberFormat numberFormat;
        // "#.00" always shows two decimals, while "#" shows a whole number using DecimalFormat's
        // default half-even rounding, so 12500.5 shows as 12500.
        if ( mMonedaConDecimales ) {
            numberFormat = new DecimalFormat("#.00");
        } else {
            numberFormat = new DecimalFormat("#");
        }

        mTextViewTaximeter.setText(numberFormat.format(mTotalCost));
        // Loads the display font from the app assets each time the activity is created.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Digital.otf");
        mTextViewTaximeter.setTypeface(tf);

        // Closes the screen only after the server acknowledges the end of the service; the
        // acknowledgement's state must be 4, the same state the continue button sends in "est".
        mMyReceiver = new MyBroadcastReceiver() {
            @Override
            public void onReceive( Context context, Intent intent ) {
                if ( intent.getAction().equals(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_FINISHED_ACK) ) {
                    Bundle extras = intent.getExtras();
                    int serviceState = extras.getInt(GeoTaxiConfig.KEY_SERVICE_STATE);
                    if ( serviceState == 4 ) {
                        String servicestate = String.valueOf(serviceState);
                        String taxistate = "1";

                        // Stores the finished state locally before trying the socket, so it is
                        // saved even when the connection is gone and the screen stays open showing
                        // a toast.
                        mGeoTaxiDriver.setServiceState(servicestate);
                        mGeoTaxiDriver.finishService();

                        if ( mSocketService != null ) {
                            double latitude = mSocketService.getLatitude();
                            double longitude = mSocketService.getLongitude();
                            // The taxi returns to state "1" and its position is reported only over
                            // a live connection; otherwise the driver stays on this screen.
                            if ( mSocketService.isSocketConnectionAlive() ) {
                                mGeoTaxiDriver.setTaxiState(taxistate);
                                // Builds bare key-value pairs without braces and passes them to
                                // GeoTaxiUtils.crearJson together with the "estveh" message type.
                                String mJTaxiStateMessage = "\"id\":\"" + taxistate + "\","
                                        + "\"lat\":\"" + latitude + "\","
                                        + "\"lon\":\"" + longitude + "\"";
                                String mJSONTaxiStateMessage = GeoTaxiUtils.crearJson("estveh", mJTaxiStateMessage);
                                mSocketService.sendMessage(mJSONTaxiStateMessage);
                                // Returns the launching intent as the result, so the caller gets
                                // RESULT_OK together with its original extras.
                                Intent i = getIntent();
                                FinishTaxiServiceActivity.this.setResult(RESULT_OK, i);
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

        // Only the finish acknowledgement action is registered; the receiver is unregistered in
        // onDestroy.
        IntentFilter mIntentFilterReceiver = new IntentFilter();
        mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_FINISHED_ACK);

        registerReceiver(mMyReceiver, mIntentFilterReceiver);

        mButtonContinue.setOnClickListener(new FinishServiceClickListener());

        mButtonCancel.setOnClickListener(new CancelFinishServiceClickListener());
    }

    @Override
    protected void onStart() {
        Intent intent = new Intent(this, SocketService.class);
        // With flags 0 the binding does not create SocketService. The connection callback arrives
        // only while the service is running, and until then mSocketService stays null and both
        // paths that use it show the no-service toast.
        mBoundSocketService = bindService(intent, mConnection, 0);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if binding succeeded, then clears the flag so a second pass does nothing.
        if ( mBoundSocketService ) {
            unbindService(mConnection);
            mBoundSocketService = false;
        }
        if ( mMyReceiver != null ) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press reports RESULT_CANCELED with the launching intent, so the caller can tell
        // an abandoned finish from a completed one.
        Intent i = getIntent();
        setResult(RESULT_CANCELED, i);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }

    /**
     * Receives the clicked checkbox. The switch on its id decides which surcharge changes the
     * running total, and the display is then refreshed in the same format as in onCreate.
     */
    public void onCheckboxClicked( View view ) {
        boolean checked = ((CheckBox) view).isChecked();
        switch ( view.getId() ) {
            case R.id.checkbox_finish_taxi_service_surcharge_airport:
                if ( checked )
                    mTotalCost = mTotalCost + mSurchargeAirport;
                else
                    mTotalCost = mTotalCost - mSurchargeAirport;
                break;
            case R.id.checkbox_finish_taxi_service_surcharge_holiday:
                if ( checked )
                    mTotalCost = mTotalCost + mSurchargeHoliday;
                else
                    mTotalCost = mTotalCost - mSurchargeHoliday;
                break;
            case R.id.checkbox_finish_taxi_service_surcharge_time:
                if ( checked ) {
                    // Charge by elapsed service time instead of the taximeter and lock the other surcharges
                    mTotalCostTemp = mTotalCost;
                    // Example: a by-hour rate of 3600 and a 30-minute service give 3600 / 60 / 60
                    // = 1 per second, times 1800000 / 1000 = 1800 seconds, which is 1800. The
                    // result is truncated to an int and raised to the minimum fare if it is lower.
                    mTotalCost = (int) ((mSurchargeByHour / 60 / 60) * ((endtimemiliseconds - starttimemiliseconds) / 1000));
                    if ( mTotalCost < mMinimunCost )
                        mTotalCost = mMinimunCost;
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_finish_taxi_service_surcharge_time_message), Toast.LENGTH_LONG).show();
                    // Disabling the other boxes freezes their checked states while the time-based
                    // fare is active, so restoring mTotalCostTemp on uncheck matches the boxes
                    // that are still checked.
                    mCheckBoxAirport.setEnabled(false);
                    mCheckBoxCall.setEnabled(false);
                    mCheckBoxHoliday.setEnabled(false);
                    mCheckBoxMessage.setEnabled(false);
                    mCheckBoxNight.setEnabled(false);
                } else {
                    // Restores the total that was saved when by-hour was checked, discarding the
                    // time-based fare.
                    mTotalCost = mTotalCostTemp;
                    mCheckBoxAirport.setEnabled(true);
                    mCheckBoxCall.setEnabled(true);
                    mCheckBoxHoliday.setEnabled(true);
                    mCheckBoxMessage.setEnabled(true);
                    mCheckBoxNight.setEnabled(true);
                }
                break;
            case R.id.checkbox_finish_taxi_service_surcharge_call:
                if ( checked )
                    mTotalCost = mTotalCost + mSurchargeCall;
                else
                    mTotalCost = mTotalCost - mSurchargeCall;
                break;
            case R.id.checkbox_finish_taxi_service_surcharge_message:
                if ( checked )
                    mTotalCost = mTotalCost + mSurchargeMessage;
                else
                    mTotalCost = mTotalCost - mSurchargeMessage;
                break;
            case R.id.checkbox_finish_taxi_service_surcharge_night:
                if ( checked )
                    mTotalCost = mTotalCost + mSurchargeNight;
                else
                    mTotalCost = mTotalCost - mSurchargeNight;
                break;
        }
        NumberFormat numberFormat;
        if ( mMonedaConDecimales ) {
            numberFormat = new DecimalFormat("#.00");
        } else {
            numberFormat = new DecimalFormat("#");
        }
        mTextViewTaximeter.setText(numberFormat.format(mTotalCost));
    }

    class FinishServiceClickListener implements View.OnClickListener {
        @Override
        public void onClick( View v ) {
            // Requires both a bound service and a live socket; each failure only shows a toast and
            // leaves the screen open.
            if ( mSocketService != null ) {
                if ( mSocketService.isSocketConnectionAlive() ) {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    double valorTaximetro = mTotalCost;
                    // A total of zero or less is not sent, and the driver sees a toast instead.
                    if ( valorTaximetro > 0 ) {
                        String latitud = String.valueOf(mSocketService.getLatitude());
                        String longitud = String.valueOf(mSocketService.getLongitude());

                        // The attributes start with the service id. The voucher flag and code
                        // follow, with an empty code when there is no voucher or the stored code
                        // is blank.
                        String atributosJson = "\"id\":\"" + Integer.toString(mGeoTaxiDriver.getServiceID()) + "\"";

                        if ( mGeoTaxiDriver.hasServiceVale() ) {
                            atributosJson += ",\"vale\":\"1\"";
                            String codigovale = mGeoTaxiDriver.getServiceCodigoVale();
                            if ( codigovale != null && codigovale.length() > 0 ) {
                                atributosJson += ",\"cvale\":\"" + codigovale + "\"";
                            } else {
                                atributosJson += ",\"cvale\":\"\"";
                            }
                        } else {
                            atributosJson += ",\"vale\":\"0\"";
                            atributosJson += ",\"cvale\":\"\"";
                        }

                        String serviceState = "4";
                        atributosJson += ",\"est\":\"" + serviceState + "\"";
                        atributosJson += ",\"lat\":\"" + latitud + "\"";
                        atributosJson += ",\"lon\":\"" + longitud + "\"";
                        // Sends the raw double from Double.toString, for example "12500.0", not
                        // the formatted display text.
                        atributosJson += ",\"tax\":\"" + Double.toString(valorTaximetro) + "\"";

                        // Each surcharge box becomes a "1" or "0" flag, so the server receives
                        // which surcharges were applied along with the total.
                        if ( mCheckBoxAirport.isChecked() )
                            atributosJson += ",\"rae\":\"1\"";
                        else
                            atributosJson += ",\"rae\":\"0\"";
                        if ( mCheckBoxHoliday.isChecked() )
                            atributosJson += ",\"rfe\":\"1\"";
                        else
                            atributosJson += ",\"rfe\":\"0\"";
                        if ( mCheckBoxByHour.isChecked() )
                            atributosJson += ",\"rhr\":\"1\"";
                        else
                            atributosJson += ",\"rhr\":\"0\"";
                        if ( mCheckBoxCall.isChecked() )
                            atributosJson += ",\"rll\":\"1\"";
                        else
                            atributosJson += ",\"rll\":\"0\"";
                        if ( mCheckBoxMessage.isChecked() )
                            atributosJson += ",\"rms\":\"1\"";
                        else
                            atributosJson += ",\"rms\":\"0\"";
                        if ( mCheckBoxNight.isChecked() )
                            atributosJson += ",\"rno\":\"1\"";
                        else
                            atributosJson += ",\"rno\":\"0\"";

                        String taxistate = "1";

                        // The local service and taxi states are updated before the message is
                        // sent; the screen stays open until the acknowledgement broadcast arrives.
                        mGeoTaxiDriver.setServiceState(serviceState);
                        mGeoTaxiDriver.finishService();

                        mGeoTaxiDriver.setTaxiState(taxistate);
                        String mJSONMessage = GeoTaxiUtils.crearJson("endserv", atributosJson);
                        mSocketService.sendMessage(mJSONMessage);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_finish_taxi_service_taximeter_value_zero), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
            }
        }

    }

    class CancelFinishServiceClickListener implements View.OnClickListener {
        @Override
        public void onClick( View v ) {
            // Closes without calling setResult, so the caller receives Activity's default
            // RESULT_CANCELED.
            Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v1.vibrate(100);
            finish();
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected( ComponentName className, IBinder service ) {
            // Casts the binder to SocketService.LocalBinder; the bound instance is then used
            // directly by the receiver and the continue button.
            SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
            mSocketService = binder.getService();
            mBoundSocketService = true;
        }

        @Override
        public void onServiceDisconnected( ComponentName arg0 ) {
            // Only the flag is cleared; mSocketService keeps its last reference.
            mBoundSocketService = false;
        }
    };

}
