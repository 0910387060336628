/*
 * Shows a driver penalty notice built from the launching intent's extras and finishes at once when
 * there are none. It displays the reason with the services count, the penalty length in hours, the
 * start date, and an end date computed by adding those hours to the start. A short countdown plays
 * a sound and vibrates once when the screen opens, and the continue button closes it.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationPenaltyActivity extends Activity {
	
	// Views
	private TextView mTextViewReason;
	private TextView mTextViewTime;
	private TextView mTextViewStartDate;
	private TextView mTextViewEndDate;
	
	private CountDownTimer mCountDownTimer;
	/**
	 * Timer length in seconds: 2 gives a 2000 ms countdown.
	 */
	private Integer mProgressStatus = 2;
	/**
	 * Counts timer ticks so the sound and vibration fire only on the first one.
	 */
	private int ringintervalcounter = 0;
	
	// income extras
	Bundle mBundleIncomeExtras = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_penalty);
        
        mBundleIncomeExtras = getIntent().getExtras();
        // Income call verification
        if(mBundleIncomeExtras==null) {
        	// Returning right after finish keeps the code below from reading extras that are null.
        	finish();
        	return;
        }
        
        String reason = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_PENALTY_REASON);
        String amount_services = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_PENALTY_SERVICES_AMOUNT);
        
        mTextViewReason = (TextView) findViewById(R.id.txt_notification_penalty_reason);
        // A reason "X" with amount "3" reads "X(Cantidad: 3)".
        mTextViewReason.setText(reason + "(Cantidad: " + amount_services + ")");
        
        String penaltyhours = mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_PENALTY_TIME);
        mTextViewTime = (TextView) findViewById(R.id.txt_notification_penalty_time);
        // The hours are put in front of the text already set in the layout.
        mTextViewTime.setText(penaltyhours + " " + mTextViewTime.getText().toString());
        
        mTextViewStartDate = (TextView) findViewById(R.id.txt_notification_penalty_date_start);
        mTextViewStartDate.setText(GeoTaxiUtils.DateToHumanDate(mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_PENALTY_DATE), 1));
        
        // The same pattern parses the start and formats the end, so DateToHumanDate receives both
        // dates in one form.
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
			 date = formatoDelTexto.parse(mBundleIncomeExtras.getString(GeoTaxiConfig.KEY_PENALTY_DATE));
		} catch (ParseException e) {
			// An unparseable start date falls back to the current time, so the end date is then
			// counted from now.
			date = new Date();
		}
        

        Integer hours = 0;
        try {
        	// A non-numeric hours value leaves 0, making the end date equal to the start.
        	hours = Integer.parseInt(penaltyhours);
        } catch (NumberFormatException e) {
        	
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar carries over the day: a start at 22:00 plus 5 hours gives 03:00 on the next
        // day.
        cal.add(Calendar.HOUR_OF_DAY,hours);
        Date end_date = cal.getTime();
        String end_penalty_date = formatoDelTexto.format(end_date);
        
        mTextViewEndDate = (TextView) findViewById(R.id.txt_notification_penalty_date_end);
        mTextViewEndDate.setText(GeoTaxiUtils.DateToHumanDate(end_penalty_date, 1));
        
        findViewById(R.id.btn_notification_penalty_continue).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
        
        // Ring and Vibration
    	mCountDownTimer = new CountDownTimer(mProgressStatus * 1000, 1000){
    		@Override
    		public void onFinish(){
    			
    		}  
    		@Override
    		public void onTick(long millisUntilFinished) {
    			ringintervalcounter = ringintervalcounter + 1;
    			if(ringintervalcounter==1){
    				MediaPlayer mp = MediaPlayer.create(NotificationPenaltyActivity.this, R.raw.nueva_carrera_corto);
					mp.start();
					mp.setOnCompletionListener(GeoTaxiUtils.RELEASE_PLAYER);
					
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				    // Vibrates for one second alongside the short sound.
				    v.vibrate(1000L);
    			}
    		}
    	};
    	mCountDownTimer.start();
    }
}
