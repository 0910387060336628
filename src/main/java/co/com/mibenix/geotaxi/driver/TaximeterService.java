/*
 * Runs a taximeter as a started Android service. It connects a Play services location client,
 * receives high-accuracy fixes at intervals taken from the driver's settings, and turns each
 * accepted fix into metered distance or stopped time. Tariff and tuning values are loaded once in
 * onCreate. onStartCommand then connects, and onConnected subscribes this object as the listener.
 * onLocationChanged filters fixes by accuracy, shifts the current and past fix fields, and
 * measures the gap with the haversine helper. It then records segments through
 * GeoTaxiSQLiteHelper, recomputes the fare and broadcasts it inside the app package. An inner
 * AsyncTask can ask a web directions service for a road distance and store it as another distance
 * record.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiLocation;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the connection and location callbacks itself, so one instance is passed as all three
 * arguments of the LocationClient built in onCreate.
 */
public class TaximeterService extends Service
		implements
		 GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener 

{
	GeoTaxiDriver mGeoTaxiDriver;
	GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	LocationClient mLocationClient;
	/**
	 * mCurrentLocation and mPastLocation hold the two most recent accepted fixes and shift
	 * together on each accepted fix; every derived value below needs both to be non-null.
	 */
	MyTaxiLocation mCurrentLocation;
	MyTaxiLocation mPastLocation;
	/**
	 * Set on the first fix seen while the service state is 3; its role here is to start the
	 * waiting clock once.
	 */
	MyTaxiLocation mFirstLocation;
	// Flag that indicates if a request is underway.
	boolean mUpdatesRequested;
	/**
	 * Wall-clock start of the current waiting interval, in milliseconds; it resets whenever a
	 * segment is recorded, so stopped time is measured from the last recorded segment.
	 */
	private long mStartTime = 0;
    private long mCurrentTime = 0;
    /**
     * Stopped time in milliseconds and metered distance in meters; both feed the fare formula in
     * onLocationChanged.
     */
    private long mTotalTime = 0;
    private double mTotalDistance = 0;
    private double mTaximeterValue = 0;
    /**
     * Fixed amount added to every fare computed in onLocationChanged.
     */
    private double mTaximeterFlag = 0;
    /**
     * Fare units: each mMetersConversionUnity meters and each mSecondsConversionUnity seconds of
     * stopped time cost mConversionUnity.
     */
    private double mConversionUnity = 0;
    private double mMetersConversionUnity = 0;
    private double mSecondsConversionUnity = 0;
    /**
     * Thresholds for counting a fix as movement (speed, gap) and for accepting it at all (accuracy
     * radius).
     */
    private double mConditionSpeed = 0;
    private double mConditionDistance = 0;
    private double mConditionAccuracy = 0;
    /**
     * Gaps above mDeltaDistancia count as a jump and are scaled by mFixDistancia, or by
     * mFixDistanciaMayor from mDeltaDistanciaMayor up; these defaults are overwritten in onCreate.
     */
    private double mDeltaDistancia =0;
    private double mDeltaDistanciaMayor =0;
    private double mFixDistancia = 1.1;
    private double mFixDistanciaMayor = 1.15;
    private double mDeltaTiempo = 15000;
    private double mFixTiempo = 0.4;
    /**
     * GPS request intervals in seconds, converted to milliseconds in onConnected.
     */
    private int mGPSInterval = 0;
    private int mGPSFatestInterval = 0;
    private int mDistanceDirections = 0;
    private Boolean executingGoogleDirections = false;
    private double mMinimunCost =0;
    
    /**
     * Entry speed used to estimate how long a corrected jump should have taken.
     */
    private double velGPSLost = 0;
    private String logmsgdirections = "";
	private Boolean badGPSsignal = false;
	/**
	 * Number of accurate fixes still to discard after an inaccurate one.
	 */
	private int counterToGoodGPSsignal = 0;

	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	public static final int UPDATE_INTERVAL_IN_SECONDS = 4;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 2;
	private static final int MILLISECONDS_PER_SECOND = 1000;

	// Update frequency in milliseconds
	private static final long UPDATE_INTERVAL =
	        MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	// The fastest update frequency, in milliseconds
	private static final long FASTEST_INTERVAL =
	        MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

	private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL)         // 4 seconds
            .setFastestInterval(FASTEST_INTERVAL) // 2 seconds
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Updates begin only once onConnected runs; START_STICKY asks the system to recreate the
		// service if it is killed.
		mLocationClient.connect();
		return START_STICKY;
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so the service can only be driven through startService and stopped
		// through stopSelf or stopService.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mGeoTaxiDriver = new GeoTaxiDriver(getBaseContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getBaseContext());
		// Every tariff and tuning value is read once here, so changed settings take effect only
		// when the service is created again.
		mTaximeterFlag = mGeoTaxiDriver.getBanderazo();
		mConversionUnity = mGeoTaxiDriver.getUnidadConversion();
		mMinimunCost = mGeoTaxiDriver.getTarifaMinima();
        mMetersConversionUnity = mGeoTaxiDriver.getMetrosConversion();
        mSecondsConversionUnity = mGeoTaxiDriver.getSegundosConversion();
        mConditionDistance = mGeoTaxiDriver.getCondicionalDistancia();
        mConditionSpeed = mGeoTaxiDriver.getCondicionalVelocidad();
        mConditionAccuracy = mGeoTaxiDriver.getCondicionalPrecisionGPS();
        mDeltaDistancia = mGeoTaxiDriver.getDeltaDistancia();
        mDeltaDistanciaMayor = mGeoTaxiDriver.getDeltaDistanciaMayor();
        mFixDistancia = mGeoTaxiDriver.getFixDistanciaTaximetro();
        mFixDistanciaMayor = mGeoTaxiDriver.getFixDistanciaMayorTaximetro();
        mDeltaTiempo = mGeoTaxiDriver.getDeltaTiempo();
        mFixTiempo = mGeoTaxiDriver.getFixTiempoTaximetro();
        mGPSInterval = mGeoTaxiDriver.getIntervaloNormalGPSTaximetro();
        mGPSFatestInterval = mGeoTaxiDriver.getIntervaloRapidoGPSTaximetro();
		
		// Create the location client
        mLocationClient= new LocationClient(this,this,this);
        // Start with updates turned on
        mUpdatesRequested = true;
	}
	
	@Override
	public void onDestroy() {
		// Updates are removed only while connected; disconnect runs either way.
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		mLocationClient.disconnect();
		Intent broadcastLocation = new Intent();
		broadcastLocation.setAction(GeoTaxiConfig.BROADCAST_TAXIMETER_SERVICE_DESTROYED);
		// setPackage limits the destroyed broadcast to this app's own receivers.
		broadcastLocation.setPackage(getPackageName());
		sendBroadcast(broadcastLocation);
		super.onDestroy();
	}
	@Override
	public void onLocationChanged(Location location) {
		// Each fix ends in one of three outcomes: rejected for accuracy, skipped while recovering
		// from a bad fix, or processed and, in state 3, metered and broadcast.
		String logmsg = "NUEVA COORDENADA: ";
		Log.e("NUEVA COORDENADA: ","SI");
		String msg = "Latitud: " + Double.toString(location.getLatitude()) + "; Longitud: " + Double.toString(location.getLongitude()) + "; Velocidad: " + Double.toString(location.getSpeed()) + "; Precision: " + Double.toString(location.getAccuracy()) + "; Bearing: " + Double.toString(location.getBearing()) + "";
		
	 	Log.e("INFO: ",msg);
		 
		// Accuracy is a radius in meters, so a smaller value is a tighter fix; only fixes under
		// mConditionAccuracy are processed.
		if (location.getAccuracy()<mConditionAccuracy){
			
			// Reads the speed of the older stored fix before the fields shift; it also updates on
			// fixes that are later skipped.
			if(mPastLocation!=null) velGPSLost = mPastLocation.getSpeed();
			
			// After an inaccurate fix this counter is 5, so the next five accurate fixes are
			// discarded before processing resumes.
			if(counterToGoodGPSsignal==0){
				
				// The previous current fix becomes the past fix; the first accepted fix leaves
				// mPastLocation null.
				mPastLocation = mCurrentLocation;
				mCurrentLocation = new MyTaxiLocation(mGeoTaxiDriver.getUserID(),mGeoTaxiDriver.getServiceID(),mGeoTaxiDriver.getTaxiID(),mGeoTaxiDriver.getTaxiState(),location.getLatitude(),location.getLongitude(),location.getAltitude(),location.getSpeed(),
						location.getBearing(),location.getAccuracy(),location.getTime(),System.currentTimeMillis());
				double distance = 0;
				long time = 0;
				double speedsystem = 0;
				double acelerationsystem = 0;
				// With no previous fix, distance, time, speed and acceleration stay 0.
				if (mPastLocation!=null){
					distance = Distance();
					speedsystem = SpeedSystem(distance);
					mCurrentLocation.setCalculatedSpeed((float) speedsystem);
					SpeedGPS(distance);
					AcelerationGPS();
					acelerationsystem = AcelerationSystem();
					AcelerationMixed();
					// Device-clock gap in milliseconds, used by the time correction for jumps.
					time = mCurrentLocation.getSystemTime()-mPastLocation.getSystemTime();
				}
				
				
				mCurrentLocation.setCalculatedSpeed((float) speedsystem);
				mCurrentLocation.setDistanceFromLast(distance);
				mCurrentLocation.setCalculatedAceleration(acelerationsystem);
				
				
				
				// Optional on-screen diagnostic, shown only when the driver settings allow it.
				if (mGeoTaxiDriver.canSeeLogService()){
					Toast t = Toast.makeText(this, distance + " mts - "  + msg, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
					t.show();
				}
				logmsg += "Calculos: " + String.valueOf(distance) + " mts - " + String.valueOf(time/1000) + "segs - " + msg;
				// Metering runs only in service state 3; states above 3 reset and stop the
				// service, and lower states only track position.
				if (mGeoTaxiDriver.getServiceState()==3) {
					
					if (mFirstLocation == null){
				 		mFirstLocation = mCurrentLocation;
				 		mStartTime = System.currentTimeMillis();
				 	}
					
					// A fix counts as movement when both GPS speed and gap exceed their
					// thresholds, or when the gap alone exceeds mDeltaDistancia; anything else is
					// treated as waiting time.
					if ((location.getSpeed()>mConditionSpeed && distance>mConditionDistance) || distance > mDeltaDistancia){
						logmsg += " - MARCA COMO DISTANCIA: " + String.valueOf(distance);
						Log.e("DESPLAZAMIENTO","valor: " + String.valueOf(distance));
						
						String source = "DISTANCE";
						
						// Example with mDeltaDistancia 50, mDeltaDistanciaMayor 200 and factors
						// 1.1 and 1.15: a 100 m gap becomes 110 m, while a 250 m gap becomes 287.5
						// m.
						if (distance>mDeltaDistancia){
							if(distance<mDeltaDistanciaMayor){
								distance = distance * mFixDistancia;
								logmsg += " - FIX DISTANCIA: " + String.valueOf(distance);
							}else{
								distance = distance * mFixDistanciaMayor;
								logmsg += " - FIX DISTANCIA MAYOR: " + String.valueOf(distance);
							}
							
							if(velGPSLost>0){
								logmsg += " - VELOCIDAD ENTRADA: " + String.valueOf(velGPSLost);
								// This is the travel time, in milliseconds like the elapsed gap,
								// implied by the scaled distance at the entry speed (m/s). When
								// it is shorter than the gap, the fraction mFixTiempo of the
								// difference is added as stopped time.
								double estimatedTime = distance/(velGPSLost)*MILLISECONDS_PER_SECOND;
								
								
								// Example: 110 m at 5 m/s gives 22000 ms; with a 40000 ms gap and
								// mFixTiempo 0.4 the added time is (40000 - 22000) * 0.4 = 7200
								// ms.
								if(estimatedTime<time){
									mCurrentTime = System.currentTimeMillis();
							        mStartTime = mCurrentTime;
									logmsg += " - FIX TIEMPO: " + String.valueOf(time);
									
									double fixedtime = (time-estimatedTime)*mFixTiempo;
									
									mTotalTime =  (long) (mTotalTime + fixedtime);
										
									// Stored as a TIME record so the database holds the same
									// segments that make up mTotalTime.
									mGeoTaxiSQLiteHelper.saveTaximeter(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getServiceID(), "TIME", fixedtime);
								}
							}
							
						}
						
						// Restarting the waiting clock after movement keeps driving time out of
						// the stopped-time total.
						mStartTime = System.currentTimeMillis();
						mTotalDistance = mTotalDistance + distance;
						
						// The saved row carries the corrected distance, not the raw haversine gap.
						mGeoTaxiSQLiteHelper.saveLocation(mGeoTaxiDriver.getUserID(),mGeoTaxiDriver.getServiceID(),mGeoTaxiDriver.getTaxiID(),mGeoTaxiDriver.getTaxiState(),location.getLatitude(),location.getLongitude(),location.getAltitude(),location.getSpeed(),
								location.getBearing(),location.getAccuracy(),System.currentTimeMillis(),distance);
						
						// Zero distances are not stored as taximeter segments, though the location
						// row above is still saved.
						if(distance>0){
							mGeoTaxiSQLiteHelper.saveTaximeter(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getServiceID(), source, distance);
						}
						
					}else{
						logmsg += " - NO MARCA COMO DISTANCIA";
						String source = "TIME";
						// Everything since the last recorded segment counts as stopped time;
						// restarting the clock prevents the same span being counted twice.
						mCurrentTime = System.currentTimeMillis();
						long stoppedTime = mCurrentTime - mStartTime;
				        mStartTime = mCurrentTime;
				        // A zero span, such as on the fix that just set mStartTime, records
				        // nothing.
				        if (stoppedTime > 0) {
				        	logmsg += " - ES MENOR QUE DELTA TIEMPO (MARCA TIEMPO)";
		        			mTotalTime = mTotalTime + stoppedTime;
		        			
		        			mGeoTaxiSQLiteHelper.saveTaximeter(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getServiceID(), source, stoppedTime);
				        }
					}				 
					 				 	
				 	
					Log.e("ACCION: ",logmsg);
					
					//lets calculate the taximeter
					double mDistanceValue=0, mTimeValue=0;
					// Example: 1500 m with 100 m per unit and unit cost 80 gives 1200; 90000 ms
					// with 30 s per unit gives 240; with a flag of 2500 the fare is 3940.
					mDistanceValue = (mTotalDistance / mMetersConversionUnity) * mConversionUnity;
			        mTimeValue = ((mTotalTime/1000.0) / mSecondsConversionUnity) * mConversionUnity;
			        mTaximeterValue = mDistanceValue+mTimeValue+mTaximeterFlag;
			        
					//send broadcast to taximeter activity
				
			    	Intent broadcastTaximeter = new Intent();
			    	broadcastTaximeter.setAction(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER);
			    	
			    	Bundle extras = new Bundle();
			    	extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_VALUE, mTaximeterValue);
			    	extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_DISTANCE, mTotalDistance);
			    	// Stopped time is sent in milliseconds as a double.
			    	extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_STOPPED_TIME, mTotalTime);
			    	extras.putString(GeoTaxiConfig.KEY_TAXIMETER_LOG, logmsg);
			    	broadcastTaximeter.setPackage(getPackageName());
			    	
			    	// The location broadcast carries the same extras as the fare broadcast and is
			    	// sent first; the last coordinates are added only once a previous fix exists.
			    	if (mCurrentLocation!=null){
						extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_CURRENT_LATITUDE, mCurrentLocation.getLatitude());
						extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_CURRENT_LONGITUDE, mCurrentLocation.getLongitude());
						if (mPastLocation!=null){
							extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_LAST_LATITUDE, mPastLocation.getLatitude());
							extras.putDouble(GeoTaxiConfig.KEY_TAXIMETER_LAST_LONGITUDE, mPastLocation.getLongitude());
						}
						Intent broadcastLocation = new Intent();
						broadcastLocation.setAction(GeoTaxiConfig.BROADCAST_NEW_LOCATION);
						broadcastLocation.setPackage(getPackageName());
						broadcastLocation.putExtras(extras);
						sendBroadcast(broadcastLocation);
			    	}
			    	
					broadcastTaximeter.putExtras(extras);
					sendBroadcast(broadcastTaximeter);	
					
				} else if (mGeoTaxiDriver.getServiceState()> 3){
					mTotalDistance = 0;
					mTaximeterValue = 0;
					stopSelf();
				}
			}else{
				counterToGoodGPSsignal--;
				Log.e("OMITIR COORDENADA: ","SI");
				msg = msg + " - OMITIR COORDENADA";
				
				// Skipped fixes still send a fare broadcast, but it carries only the log text, so
				// receivers must cope with missing value extras.
				Intent broadcastTaximeter = new Intent();
		    	broadcastTaximeter.setAction(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER);
		    	broadcastTaximeter.setPackage(getPackageName());
		    	
		    	Bundle extras = new Bundle();
		    	extras.putString(GeoTaxiConfig.KEY_TAXIMETER_LOG, msg);
		    	broadcastTaximeter.putExtras(extras);
				sendBroadcast(broadcastTaximeter);	
			}
			
		}else{
			
			// Any inaccurate fix restarts the five-fix skip, so one bad fix inside a run of good
			// ones delays metering again.
			badGPSsignal = true;
			counterToGoodGPSsignal = 5;
			Log.e("NO BUENA PRECISION: ","NO");
			msg = msg + " - NO BUENA PRECISION";
			Intent broadcastTaximeter = new Intent();
			broadcastTaximeter.setPackage(getPackageName());
	    	broadcastTaximeter.setAction(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER);
	    	
	    	Bundle extras = new Bundle();
	    	extras.putString(GeoTaxiConfig.KEY_TAXIMETER_LOG, msg);
	    	broadcastTaximeter.putExtras(extras);
			sendBroadcast(broadcastTaximeter);	
		}
	}
	
	
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
        result.hasResolution();
	}
	/**
	 * Builds the request from the driver's intervals in seconds, times 1000 for milliseconds;
	 * fixes arrive in onLocationChanged on this object.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		 // If Updates are requested
        if (mUpdatesRequested) {
            // Request location updates
            // At the intervals that the driver's settings give
            mLocationClient.requestLocationUpdates(LocationRequest.create()
                    .setInterval(mGPSInterval * MILLISECONDS_PER_SECOND)
                    .setFastestInterval(mGPSFatestInterval * MILLISECONDS_PER_SECOND)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),this);
        }
		
	}
	@Override
	public void onDisconnected() {
	}
	
	/**
	 * Haversine distance from the past fix to the current one. The radius 3958.75 is in miles, so
	 * the result is multiplied by 1609 meters per mile. Example: a 0.001 degree latitude change
	 * gives c ≈ 1.745e-5 rad, about 0.0691 miles, about 111 m.
	 */
	public double Distance(){
	     
		 double lat1 = mCurrentLocation.getLatitude();
    	 double lng1 = mCurrentLocation.getLongitude();
    	 double lat2 = mPastLocation.getLatitude();
    	 double lng2 = mPastLocation.getLongitude();
    	 double earthRadius = 3958.75;
    	 
    	 double dLat = Math.toRadians(lat2-lat1);
    	 double dLng = Math.toRadians(lng2-lng1);
    	 double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
    	         Math.sin(dLng/2) * Math.sin(dLng/2);
    	 double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    	 double dist = earthRadius * c;
    	 
    	 int meterConversion = 1609;
    	 double distance = dist * meterConversion;
    	 
    	 return distance;
		
	}
	/**
	 * Divides by the device-clock gap in milliseconds, so the result is meters per millisecond; it
	 * returns 0 when the clock did not advance.
	 */
	public double SpeedSystem(double distance){
		double t2 = mCurrentLocation.getSystemTime();
		double t1 = mPastLocation.getSystemTime();
		if (t2>t1){
			return distance/(t2-t1);
		}else return 0;	
	}
	/**
	 * Same as SpeedSystem but over the fixes' own GPS timestamps.
	 */
	public double SpeedGPS(double distance){
		double t2 = mCurrentLocation.getTime();
		double t1 = mPastLocation.getTime();
		if (t2>t1){
			return distance/(t2-t1);
		}else return 0;	
	}
	/**
	 * Change in reported GPS speed over the GPS-time gap; returns 0 when times do not increase.
	 */
	public double AcelerationGPS(){
		double t2 = mCurrentLocation.getTime();
		double t1 = mPastLocation.getTime();
		float s2 = mCurrentLocation.getSpeed();
		float s1 = mPastLocation.getSpeed();
		if (t2>t1){
			return (s2-s1)/(t2-t1);
		}else return 0;	
	}
	
	/**
	 * Reported GPS speeds over the device-clock gap.
	 */
	public double AcelerationMixed(){
		double t2 = mCurrentLocation.getSystemTime();
		double t1 = mPastLocation.getSystemTime();
		float s2 = mCurrentLocation.getSpeed();
		float s1 = mPastLocation.getSpeed();
		if (t2>t1){
			return (s2-s1)/(t2-t1);
		}else return 0;	
	}
	/**
	 * Uses the speeds computed by SpeedSystem and stored on each fix through setCalculatedSpeed.
	 */
	public double AcelerationSystem(){
		double t2 = mCurrentLocation.getSystemTime();
		double t1 = mPastLocation.getSystemTime();
		float s2 = mCurrentLocation.getCalculatedSpeed();
		float s1 = mPastLocation.getCalculatedSpeed();
		if (t2>t1){
			return (s2-s1)/(t2-t1);
		}else return 0;	
	}
	
	/**
	 * Asks the directions web service for a driving route and returns the first route's first-leg
	 * distance value, given by that service in meters. It blocks on network I/O, so it must run
	 * off the main thread, as GoogleDirectionsTask does. Any failure, including an empty routes
	 * array, returns 0.
	 */
	private double GetDistance(double lat1, double lon1, double lat2, double lon2){
		
		double iDistance = 0;
		
		// Origin of route
		String str_origin = "origin="+ String.valueOf(lat1)  + "," + String.valueOf(lon1);
		// Destination of route
		String str_dest = "destination=" + String.valueOf(lat2) + "," + String.valueOf(lon2);
		// Sensor enabled
		String sensor = "sensor=false&mode=driving";
		// Building the parameters to the web service
		String parameters = str_origin+"&"+str_dest+"&"+sensor;
		// Output format
		    String output = "json";
		    // Building the url to the web service
		    String url = "http://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
		    
		    
			HttpURLConnection urlConnection = null;
			InputStream iStream = null;
			
			 try{
				
				 	urlConnection = (HttpURLConnection)new URL(url).openConnection();
					// Connection established
					urlConnection.connect();
					
				    // Retrieving the contents of the url assign an input stream
					iStream = urlConnection.getInputStream();
					
					//Initialize reading  
					BufferedReader br = new BufferedReader(  
	                        new InputStreamReader(iStream));  
	  
					// The whole body is read before parsing because the tokener needs the complete
					// JSON text.
					StringBuffer sb = new StringBuffer();  
					
					//temp variable to keep each line  
					String line = "";  
					//start reading  
					while( (line = br.readLine()) != null){
						sb.append(line);
					}
					
					//put data to STRING variable  
					String data = sb.toString();  
	                    
					//close the Buffer Reader  
					br.close();
					JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
					JSONArray routes = json.getJSONArray("routes");
					//parse  
					JSONObject route = routes.getJSONObject(0); //get first index from route  
					route.getString("summary"); //get summary  
					JSONArray legs = route.getJSONArray("legs"); //get legs  
					JSONObject steps = legs.getJSONObject(0); //get index jsonobject from legs array  
					JSONObject distance = steps.getJSONObject("distance"); //get distance  
					distance.getString("text"); //get text string from distance  
					
					iDistance=distance.getDouble("value");
		            
		        }
				catch(Exception e){
				}  
			 	finally{
		            	// Cleanup runs whether parsing succeeded or not; a close failure is only
		            	// printed.
		            	try{ 
		            		if (iStream != null) iStream.close();
		            	}     
		            	catch(IOException ioe){
		            		ioe.printStackTrace();
		            	}
			    	 	if (urlConnection != null) urlConnection.disconnect();
			    	 }
			 return iDistance;
	    }
	
	/**
	 * Reads the leg's distance text rather than its numeric value; a network or parse failure
	 * leaves 0.0.
	 */
	private double getDistanceInfo(double lat1, double lng1, double lat2, double lon2) {
	    StringBuilder stringBuilder = new StringBuilder();
	    Double dist = 0.0;
	   

	    try { 
	        HttpPost httppost = new HttpPost("http://maps.googleapis.com/maps/api/directions/json?origin=" + lat1 + "," +  lng1 + "&destination=" + lat2 + "," + lon2 +"&mode=driving&sensor=false" );
	        HttpClient client = new DefaultHttpClient();
	        HttpResponse response;
	        stringBuilder = new StringBuilder();


	            response = client.execute(httppost);
	            HttpEntity entity = response.getEntity();
	            InputStream stream = entity.getContent();
	            int b;
	            while ((b = stream.read()) != -1) {
	                stringBuilder.append((char) b);
	            }
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    JSONObject jsonObject = new JSONObject();
	    try {

	        jsonObject = new JSONObject(stringBuilder.toString());

	        JSONArray array = jsonObject.getJSONArray("routes");

	        JSONObject routes = array.getJSONObject(0);

	        JSONArray legs = routes.getJSONArray("legs");

	        JSONObject steps = legs.getJSONObject(0);

	        JSONObject distance = steps.getJSONObject("distance");
	        // the distance text carries units, so keep only the numeric part
	        dist = Double.parseDouble(distance.getString("text").replaceAll("[^\\.0123456789]","")); 

	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return dist;

	}
	
	/**
	 * Takes the origin fix as params[0] and the destination fix as params[1], resolves a road
	 * distance in the background, then stores and broadcasts it on the main thread.
	 */
	public class GoogleDirectionsTask extends AsyncTask<MyTaxiLocation, Void, String> {

		@Override
		protected String doInBackground(MyTaxiLocation... params) {
			Log.e("DENTRO DIR","SI");
			double value = 0;
			int cont=0;
			
			// At most two requests; a 0 result counts as failure and waits one second before the
			// second try.
			while(value==0 && cont<2){
				cont++;
				value = GetDistance(params[0].getLatitude(), params[0].getLongitude(), params[1].getLatitude(), params[1].getLongitude());
				if (value==0){
					try {
						Thread.sleep(1000);
						Log.e("ESPERAR ","1 SEGUNDOS");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			Log.e("DIRECTION: ",String.valueOf(value));
			// Kept in a field so onPostExecute, which runs on the main thread, can send it.
			logmsgdirections = "RESULTADO DIRECTIONS = " + String.valueOf(value);
			// Keeps the larger of the route distance and the straight-line gap stored on the
			// destination fix, so the recorded figure never falls below the haversine one.
			if(params[1].getDistanceFromLast()>value)value=params[1].getDistanceFromLast();
			logmsgdirections += " - UTILIZADA = " + String.valueOf(value);
			return String.valueOf(value);
		}

		@Override
		protected void onPostExecute(String result) {
			
			double realdistance = Double.parseDouble(result);
			Log.e("REAL: ",String.valueOf(realdistance));
			// A distance of 0 is not stored, but the log broadcast is still sent.
			if(realdistance>0){
				mGeoTaxiSQLiteHelper.saveTaximeter(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getServiceID(), "DISTANCE", realdistance);
				
			}
    		Intent broadcastTaximeter = new Intent();
	    	broadcastTaximeter.setAction(GeoTaxiConfig.BROADCAST_NEW_TAXIMETER);
	    	
	    	Bundle extras = new Bundle();
	    	extras.putString(GeoTaxiConfig.KEY_TAXIMETER_LOG, logmsgdirections);
	    	broadcastTaximeter.setPackage(getPackageName());
	    	broadcastTaximeter.putExtras(extras);
			sendBroadcast(broadcastTaximeter);
    		
		}

		/**
		 * onPostExecute does not run after cancellation, so this is the path in the task that
		 * resets executingGoogleDirections.
		 */
		@Override
		protected void onCancelled() {
			executingGoogleDirections=false;
			super.onCancelled();
		}
		
	}
	 
  
}
