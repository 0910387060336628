/*
 * Keeps a TCP connection to the dispatch server open for a logged-in driver and exchanges
 * length-prefixed UTF strings over it (writeUTF/readUTF). onStartCommand builds a Runnable that
 * opens the socket and reads messages into processMessage, then starts two timers: one logs in or
 * reconnects, the other reports GPS position and GPS state. The flags isConnectionAlive,
 * isInitialMessageSent, isInitialMessageGPSState and mRun are shared by the reader, timer and
 * sender threads, and are cleared together when the link fails so that the next connection sends
 * the login again. processMessage turns server operations into broadcasts, notifications, activity
 * launches and SQLite writes, and bound clients reach this instance through LocalBinder.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiGPSTracker;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.library.Utils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {
	/**
	 * Holds the last string read by the reader loop; it is overwritten on every message.
	 */
	private String serverMessage;
	/**
	 * Both streams are replaced on every successful connection, and sendMessage writes to
	 * whichever output stream is current when it is called.
	 */
	private DataInputStream datosEntrada;
	private DataOutputStream datosSalida;
	private Socket socket;
	/**
	 * Only its run() is called, by the connect timer, so the read loop executes on that timer's
	 * thread and never gets a thread of its own.
	 */
	private Thread mThreadSocket;
	/**
	 * The GPS reset threads replace this tracker, and the GPS timer reads whichever instance is
	 * current on each tick.
	 */
	GeoTaxiGPSTracker gps;
	/**
	 * Volatile because each GPS reset thread writes it and the next one reads it to quit the
	 * earlier Looper.
	 */
	private volatile Looper mGPSLooper;
	public static String TAG = "SocketService";
	
	private GeoTaxiDriver mGeoTaxiDriver = null;
	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper = null;
	
	/**
	 * Set when an offer screen is launched; while it is true, later offers are rejected
	 * automatically. Only setHasIncomingService clears it.
	 */
	private Boolean hasIncomingService = false;
	/**
	 * Read and written only through its accessors here.
	 */
	private Boolean hasServicePostulated = false;
	/**
	 * True from the moment the streams open until a read or write fails or the server sends the
	 * close operation.
	 */
	private Boolean isConnectionAlive = false;
	/**
	 * Marks that the idUsuarioSocket login went out on the current connection; both timers test it
	 * so the login is sent once per connection.
	 */
	private Boolean isInitialMessageSent = false;
	/**
	 * Marks that estgps "1" and reasignarUsuario were sent on this connection; it is cleared
	 * whenever GPS or the connection is lost, so both are sent again.
	 */
	private Boolean isInitialMessageGPSState = false;
	/**
	 * Condition of the read loop; clearing it stops the loop at its next check.
	 */
	private boolean mRun = false;
	
	private TimerConnectTCPClientTask mTimerConnectTCPClientTask = null;
	private Timer mTimerConnectTCPClient = null;
	
	private TimerSendGPSPositionTask mTimerSendGPSPositionTask = null;
	private Timer mTimerSendGPSPosition = null;
	
	/**
	 * Lets clients in the same process call this service's public methods directly.
	 */
	public class LocalBinder extends Binder {
		
        public SocketService getService() {
        	
            return SocketService.this;
        }
    }
	
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Every bind gets the same binder, which hands back this service instance.
	 */
	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
	
	@Override
	public void onCreate() {
	    super.onCreate();
	}
	

	public void IsBoundable(){
    }
	/**
	 * Each start command rebuilds the driver model, the SQLite helper, the tracker, the socket
	 * Runnable and both timers. START_STICKY asks the system to restart the service if it is
	 * killed.
	 */
	@Override

	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStartCommand(intent, flags, startId);
		System.out.println("I am in on start");
		
		mGeoTaxiDriver = new GeoTaxiDriver(getBaseContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getBaseContext());
		
		gps = new GeoTaxiGPSTracker(getBaseContext());
		
		mThreadSocket = new Thread(new Runnable() {

			// Sets mRun back to true on every attempt, so a loop stopped by sendMessage or
			// operation 39 can run again on the next connection.
			@Override
			public void run() {
				mRun = true;
				try {
					
					// The constructor blocks until it connects. A host or I/O failure lands in the
					// outer catches, which leave isConnectionAlive false so the next connect tick
					// tries again.
					socket = new Socket("dispatch.example",
												GeoTaxiConfig.SERVER_GTS_PORT);
					
					socket.setKeepAlive(true);
					
					
					try {
						datosEntrada = new DataInputStream(socket.getInputStream());
						datosSalida = new DataOutputStream(socket.getOutputStream());
						// Alive only once the new streams are in place, so the login goes out on them
						isConnectionAlive = true;
						
						// Tells listeners and the persisted driver state that the server is
						// reachable.
						Intent broadcast = new Intent();
						broadcast.setAction(GeoTaxiConfig.BROADCAST_HAS_INTERNET);
						Bundle extras = new Bundle();
						extras.putBoolean(GeoTaxiConfig.HAS_INTERNET, true);
						broadcast.putExtras(extras);
						sendBroadcast(broadcast);
						mGeoTaxiDriver.setHasInternet(true);
						
						// readUTF blocks until a whole message arrives. Each message is handled
						// synchronously on this thread, so slow handling in processMessage delays
						// the next read.
						while (mRun) {
							
							serverMessage = datosEntrada.readUTF();
							
							Log.e("RESPONSE FROM SERVER: ", "Received Message: '" + serverMessage
									+ "'");
							processMessage(serverMessage);
						}
						
			
					} catch (Exception e) {
						// Reached on EOF, on a socket closed by onDestroy or sendMessage, or on a
						// runtime exception from processMessage. Clearing the login and GPS-state
						// flags makes both go out again after the reconnect.
						isConnectionAlive = false;
						isInitialMessageSent = false;
						isInitialMessageGPSState = false;
						Intent broadcast = new Intent();
						broadcast.setAction(GeoTaxiConfig.BROADCAST_HAS_INTERNET);
						Bundle extras = new Bundle();
						extras.putBoolean(GeoTaxiConfig.HAS_INTERNET, false);
						broadcast.putExtras(extras);
						sendBroadcast(broadcast);
						mGeoTaxiDriver.setHasInternet(false);
						// An IOException from this close escapes to the outer IOException handler.
						socket.close();
					}

				} catch (UnknownHostException e1) {
					
					isConnectionAlive = false;
				} catch (IOException e1) {
					
					isConnectionAlive = false;
				}

			}
		});
		
		// The first tick comes after 500 ms and later ticks every 1000 ms. Timer uses one thread,
		// so while that tick sits in the read loop no further connect ticks run.
		mTimerConnectTCPClient = new Timer();
		mTimerConnectTCPClientTask = new TimerConnectTCPClientTask();
		mTimerConnectTCPClient.schedule(mTimerConnectTCPClientTask, 500,1000);
		
		// The interval is stored in seconds, for example 10 becomes 10000 ms. It has to be
		// positive, because Timer.schedule rejects a period of zero or less.
		Integer mGPSInterval = mGeoTaxiDriver.getGPSInterval();
		long intervalgps = mGPSInterval * 1000;
		
		mTimerSendGPSPosition = new Timer();
		mTimerSendGPSPositionTask = new TimerSendGPSPositionTask();
		// The first position report waits 4 s, which leaves time for the connect tick at 500 ms.
		mTimerSendGPSPosition.schedule(mTimerSendGPSPositionTask, 4000, intervalgps);
		
		return START_STICKY;
	}
	
	/**
	 * Cancels both timers before closing the socket so that no tick starts a new connection. The
	 * close makes the blocked readUTF throw, which runs the reader's failure path.
	 */
	@Override
	public void onDestroy() {
		try {
			mTimerConnectTCPClientTask.cancel();
			mTimerConnectTCPClient.cancel();
			
			mTimerSendGPSPositionTask.cancel();
			mTimerSendGPSPosition.cancel();
			
			// Ends the read loop and releases the connection
			mRun = false;
			if (socket != null) {
				socket.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

		class TimerConnectTCPClientTask extends TimerTask {
			/**
			 * Runs every second on the connect timer's thread. It either sends the login on a live
			 * connection or opens a new one.
			 */
			public void run() {
				
				// stopSelf only asks for the stop; the rest of this tick still runs until
				// onDestroy cancels the timers.
				if (!mGeoTaxiDriver.isLoggedIn()) {
					stopSelf();
				}
				
				if (!isInitialMessageSent && isConnectionAlive) {
					// For user 7, company 3 and taxi 12, the attributes are
					// "id":"7","idempresa":"3","idvehiculo":"12", which crearJson wraps under the
					// operation idUsuarioSocket.
					String atributosJson = "\"id\":\"" + mGeoTaxiDriver.getUserID() + "\",\"idempresa\":\"" + mGeoTaxiDriver.getCompanyID() + "\",\"idvehiculo\":\"" + mGeoTaxiDriver.getTaxiID() + "\"";
					String mensajeIniciarSesion = GeoTaxiUtils.crearJson("idUsuarioSocket", atributosJson);
					sendMessage(mensajeIniciarSesion);
					isInitialMessageSent = true;
				} else if (!isConnectionAlive) {
					// Reconnects synchronously on the timer thread
					mThreadSocket.run();
					// Reached only after run() returns, when the connection has ended; the next
					// tick then sends the login again or reconnects.
					isInitialMessageGPSState = false;
					isInitialMessageSent = false;
				}
				
			}
		}
		
		class TimerSendGPSPositionTask extends TimerTask {
			/**
			 * Runs every GPS interval. It sends the login when needed, reports whether GPS works,
			 * and sends coordinates only while the taxi state is positive.
			 */
			public void run() {
				
				if(!mGeoTaxiDriver.isLoggedIn()) {
					stopSelf();
				}
				
				// While the connect timer is held inside the read loop, this check is what sends
				// the login on a new connection.
				if (!isInitialMessageSent && isConnectionAlive) {
					String atributosJson = "\"id\":\"" + mGeoTaxiDriver.getUserID() + "\",\"idempresa\":\"" + mGeoTaxiDriver.getCompanyID() + "\",\"idvehiculo\":\"" + mGeoTaxiDriver.getTaxiID() + "\"";
					String mensajeIniciarSesion = GeoTaxiUtils.crearJson("idUsuarioSocket", atributosJson);
					sendMessage(mensajeIniciarSesion);
					isInitialMessageSent = true;
				}
				
				// Each tick on which GPS is usable broadcasts and stores that location can be
				// obtained.
				if (gps.canGetLocation()) {
					
					Intent broadcast = new Intent();
					broadcast.setAction(GeoTaxiConfig.BROADCAST_CAN_GET_LOCATION);
					Bundle extras = new Bundle();
					extras.putBoolean(GeoTaxiConfig.CAN_GET_LOCATION, true);
					broadcast.putExtras(extras);
					sendBroadcast(broadcast);
					mGeoTaxiDriver.setCanGetLocation(true);
					
					if (isConnectionAlive) {
						double latitude = gps.getLatitude();
						double longitude = gps.getLongitude();
						double velocidad = gps.getSpeed();
						double altitud = gps.getAltitude();
						double direccion = gps.getBearing();
						double dateOfFix = gps.getTime();
						int taxistate = mGeoTaxiDriver.getTaxiState();
						String estadoJson = "";
						
						// Coordinates and the GPS-state messages are sent only while the taxi
						// state is above zero and the driver is still logged in.
						if (taxistate > 0 && mGeoTaxiDriver.isLoggedIn()) {
							estadoJson = "\"alt\":\"" + altitud + "\",\"lat\":\"" + latitude + "\",\"lon\":\"" + longitude + "\",\"vel\":\"" + velocidad + "\",\"dir\":\"" + direccion + "\",\"est\":\"" + taxistate + "\",\"fecha\":\"" + getDateTime() + "\"";

							// A reading of exactly 0 latitude or 0 longitude counts as no fix: no
							// coordinates are sent, and the tracker is recreated.
							if (latitude != 0 && longitude != 0) {
								
								// For example, altitude 2600.0, latitude 4.6, longitude -74.08 and
								// state 1 give "alt":"2600.0","lat":"4.6","lon":"-74.08", followed
								// by vel, dir, "est":"1" and fecha from getDateTime, sent under
								// the operation coord.
								estadoJson = "\"alt\":\"" + altitud + "\",\"lat\":\"" + latitude + "\",\"lon\":\"" + longitude + "\",\"vel\":\"" + velocidad + "\",\"dir\":\"" + direccion + "\",\"est\":\"" + taxistate + "\",\"fecha\":\"" + getDateTime() + "\"";
								String mensajeCoordenadas = GeoTaxiUtils.crearJson("coord", estadoJson);
								sendMessage(mensajeCoordenadas);
							} else {
								Intent broadcast2 = new Intent();
								broadcast2.setAction(GeoTaxiConfig.BROADCAST_CAN_GET_LOCATION);
								Bundle extras2 = new Bundle();
								extras2.putBoolean(GeoTaxiConfig.CAN_GET_LOCATION, false);
								broadcast2.putExtras(extras2);
								sendBroadcast(broadcast2);
								mGeoTaxiDriver.setCanGetLocation(false);
								// Recreates the GPS tracker on a thread with its own Looper
								new Thread(new Runnable() {
		
									// The reset runs on a new thread that prepares a Looper and
									// then keeps it looping, so the tracker is created on a thread
									// that has a live Looper.
									Handler innerHandler;
		
									@Override
									public void run() {
										Looper.prepare();
										// Only the newest tracker's thread keeps looping; the one before it ends here.
										if (mGPSLooper != null) {
											mGPSLooper.quit();
										}
										mGPSLooper = Looper.myLooper();
		
										innerHandler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(gps);
												gps = new GeoTaxiGPSTracker(getBaseContext());
											};
		
											// Because dispatchMessage is overridden to call
											// handleMessage directly, the reset below runs at once
											// on this thread, before Looper.loop starts.
											public void dispatchMessage(Message msg) {
												handleMessage(msg);
											};
										};
		
										// Removes the old tracker from LocationManager updates and
										// then builds a replacement that the GPS timer will read.
										Message m = innerHandler.obtainMessage();
										innerHandler.dispatchMessage(m);
		
										Looper.loop();
		
									}
		
								}).start();
							}
							
							// Runs once per connection on the first tick with a valid state. It
							// reports GPS state "1" and then asks the server to reassign this user
							// id.
							if (!isInitialMessageGPSState) {
								
								String gpstate = "1";
								String atributosJson = "\"estado\":\"" + gpstate + "\"";
								String mJSONGPSStateMessage = GeoTaxiUtils.crearJson("estgps", atributosJson);
								sendMessage(mJSONGPSStateMessage);
								
								atributosJson = "\"idusuario\":\"" + mGeoTaxiDriver.getUserID() + "\"";
								mJSONGPSStateMessage = GeoTaxiUtils.crearJson("reasignarUsuario", atributosJson);
								sendMessage(mJSONGPSStateMessage);
								
								isInitialMessageGPSState = true;
							}
						}
					} else {
						isInitialMessageGPSState = false;
					}
				} else {
					// When GPS is unusable the flag is cleared, so estgps "1" is sent again once
					// GPS comes back.
					isInitialMessageGPSState = false;
					
					Intent broadcast = new Intent();
					broadcast.setAction(GeoTaxiConfig.BROADCAST_CAN_GET_LOCATION);
					Bundle extras = new Bundle();
					extras.putBoolean(GeoTaxiConfig.CAN_GET_LOCATION, false);
					broadcast.putExtras(extras);
					sendBroadcast(broadcast);
					mGeoTaxiDriver.setCanGetLocation(false);
					
					if (isConnectionAlive) {
						
						// Sent on every tick while GPS stays unavailable, as long as the
						// connection is up.
						String gpstate = "0";
						String atributosJson = "\"estado\":\"" + gpstate + "\"";
						String mJSONGPSStateMessage = GeoTaxiUtils.crearJson("estgps", atributosJson);
						sendMessage(mJSONGPSStateMessage);
						
					}
					
					
					// The tracker is recreated on every tick while GPS is unavailable. Each new
					// thread quits the Looper left by the previous reset.
					new Thread(new Runnable() {
	
						Handler innerHandler;
	
						@Override
						public void run() {
							Looper.prepare();
							// Only the newest tracker's thread keeps looping; the one before it ends here.
							if (mGPSLooper != null) {
								mGPSLooper.quit();
							}
							mGPSLooper = Looper.myLooper();
	
							innerHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(gps);
									gps = new GeoTaxiGPSTracker(getBaseContext());
								};
	
								public void dispatchMessage(Message msg) {
									handleMessage(msg);
								};
							};
	
							Message m = innerHandler.obtainMessage();
							innerHandler.dispatchMessage(m);
	
							Looper.loop();
	
						}
	
					}).start();
					
				}
			}
		}

	/**
	 * Trims the message and writes it on a new thread. If no connection has ever opened its
	 * streams, the message is dropped without notice. Each call has its own thread, so the order
	 * in which two calls write depends on which thread takes the lock first.
	 */
	public void sendMessage(final String message) {
		final String sendmessage = message.trim();

		if (datosSalida != null) {

			Thread s = new Thread() {
				public void run() {
					try {
						// writeUTF shares one buffer per stream, so the sending threads take turns
						synchronized (datosSalida) {
							datosSalida.writeUTF(sendmessage);
							datosSalida.flush();
						}
						Log.e("SEND TO SERVER: ", "Sent Message: '" + sendmessage + "'");
					} catch (IOException e) {
						// A failed write tears the connection down: closing the socket makes the
						// reader's readUTF throw, and the cleared flags make the connect timer
						// reconnect and log in again.
						try {
							socket.close();
						} catch (IOException e1) {
							
						}
						mRun = false;
						isInitialMessageSent = false;
						isInitialMessageGPSState = false;
						isConnectionAlive = false;
					}
				}
			};
			s.start();

		}
	}

/**
 * Called on the reader thread for each message. A message with no operation name is ignored.
 * Otherwise the name is mapped to a numeric id and dispatched. Missing fields throw JSONException,
 * which each case swallows. A NumberFormatException from parseInt or valueOf is not caught here
 * and reaches the reader's catch, which ends the connection.
 */
public void processMessage(String mensaje) {
			
			String operacion = Utils.getOperacionJson(mensaje);
			
			
			if (operacion.length() > 0) {
				
				JSONObject datos = Utils.procesarJson(mensaje);
				int ope = Utils.getIdOperacionJson(operacion);

				switch (ope) {
	
	
				// REGISTRAMOS SOCKET
				case 2:
	
	
					// Stores the id the server assigned to this socket.
					try {
						mGeoTaxiDriver.registerSocket(datos.getString("id"));
						
					} catch (JSONException e3) {
						
						
					}
	
					break;
	
				// A chat message is saved, shown as a notification and broadcast to open screens.
				// The contacto field must hold an integer sender id.
				case 4:
	
	
					try {
	
						String mensajeTexto = datos.getString("mensaje");
						String contacto = datos.getString("contacto");
						
						mGeoTaxiSQLiteHelper.saveMessage(mGeoTaxiDriver.getUserID(), Integer.valueOf(contacto), mensajeTexto);
	
						//Datos de Configuracion de la Notificacion
						Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						// The vibration pattern waits 100 ms, vibrates 200 ms, pauses 100 ms, then
						// vibrates 500 ms. Auto-cancel dismisses the notification when it is
						// tapped.
						NotificationCompat.Builder mBuilder = 
								new NotificationCompat.Builder(getApplicationContext())
								.setAutoCancel(true)
						        .setVibrate(new long[]{100,200,100,500})
						        .setSound(soundUri)
						        .setSmallIcon(R.drawable.ic_launcher)
						        .setContentTitle("Mensaje GeoTaxi")
						        .setContentText(mensajeTexto);
	
						//Intent que se iniciara despues de pulsar la notificacion
						Intent resultIntent = new Intent(this, ChatActivity.class);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent
						// for ChatActivity instead of creating a new one per message.
						PendingIntent resultPendingIntent =
						    PendingIntent.getActivity(getApplicationContext(), 0, resultIntent,
						        PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder.setContentIntent(resultPendingIntent);
						NotificationManager mNotifyMgr =
						        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	
						//Indicativo de la Notificacion
						mNotifyMgr.notify(GeoTaxiConfig.NOTIFICACION_CHAT_ID, mBuilder.build());
						
						// The broadcast carries the text and the numeric sender id so an open chat
						// screen can show the message.
						Intent broadcast = new Intent();
						broadcast.setAction(GeoTaxiConfig.BROADCAST_NEW_MESSAGE);
						Bundle extras = new Bundle();
						
						extras.putString(GeoTaxiConfig.KEY_MESSAGE_CONTENT, mensajeTexto);
						extras.putInt(GeoTaxiConfig.KEY_MESSAGE_SENDER_ID, Integer.valueOf(contacto));
						broadcast.putExtras(extras);
						sendBroadcast(broadcast);
	
					} catch (JSONException e3) {
	
						
					}
	
					break;
	
				
				
	
	
				// A new trip offer. ident is optional and falls back to "". Any vale value other
				// than "1" means false.
				case 5:
	
	
					try {
							
						String idServicio = datos.getString("idservicio");
						String cedpernat = datos.getString("cedpernat");
						String nombres = datos.getString("nombres");
						String apellidos = datos.getString("apellidos");
						String identificacion = "";
						try {
							identificacion = datos.getString("ident");
						} catch(JSONException e) {}
						
						String direccion = datos.getString("direccion");
						String complemento = datos.getString("complemento");
						String observacion = datos.getString("observacion");
						String tipo = datos.getString("tipo");
						String codigo = datos.getString("codigo");
						
						String valeTmp = datos.getString("vale");
						String latitude = datos.getString("lat");
						String longitude = datos.getString("lon");
						
						
						boolean vale = false;
							
						if (valeTmp.equals("1")) {
							vale = true;
						}
								
						String codvale = datos.getString("codvale");
							
						
						String clienteNombre = nombres + " " + apellidos;
						
						
						Intent intent = new Intent(getBaseContext(), IncomingServiceActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
						Bundle extras = new Bundle();
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME, nombres);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME, apellidos);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS, direccion);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT, complemento);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION, observacion);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_TYPE, tipo);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CEDPERNAT, cedpernat);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_ID, idServicio);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CODE, codigo);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI, identificacion);
						extras.putBoolean(GeoTaxiConfig.KEY_SERVICE_VALE, vale);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_CODIGO_VALE, codvale);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_LATITUDE, latitude);
						extras.putString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE, longitude);
						intent.putExtras(extras);
						

						// The offer screen opens only when the driver has no active service, the
						// taxi state is 1 and no other offer is on screen. Setting the flag first
						// means later offers are rejected until a client clears it.
						if (!mGeoTaxiDriver.hasAService() && mGeoTaxiDriver.getTaxiState()==1 && !hasIncomingService) {
							
							hasIncomingService = true;
							getApplication().startActivity(intent);
							
						} else {
							
							// Rechazamos automaticamente el servicio
							Integer mUserID = mGeoTaxiDriver.getUserID();
							Integer mCompanyID = mGeoTaxiDriver.getCompanyID();
							// The rejection is sent only with a positive service id, user id and
							// company id on a logged-in connection. For service 55, user 7 and
							// company 3 it sends
							// "idservicio":"55","idusuario":"7","idempresa":"3","motivorechazo":"99","tiempoDecision":"0"
							// as rechazaServicio.
							if (Integer.parseInt(idServicio) > 0 && mUserID > 0 && mCompanyID > 0 && isSocketConnectionAlive()) {
								
								String mRejectReason = "99";
								String mJSONServiceResponseMessage = "\"idservicio\":\"" + idServicio + "\",\"idusuario\":\""
											+ mUserID + "\",\"idempresa\":\"" + mCompanyID + "\",\"motivorechazo\":\"" + mRejectReason + "\","
													+ "\"tiempoDecision\":\"" + 0 + "\"";
								String mJSONMessage = GeoTaxiUtils.crearJson("rechazaServicio",mJSONServiceResponseMessage);
								sendMessage(mJSONMessage);
							}
							
						}
						
						
	
					} catch (JSONException e2) {					
	
						
					}
	
					break;
	
					// A scheduled trip carries the same fields as an offer plus fecha_programada.
					// When a scheduled notification is already pending, it is dropped without any
					// reply to the server.
					case 12:
						
						try {
							
							String idServicio = datos.getString("idservicio");
							String cedpernat = datos.getString("cedpernat");
							String nombres = datos.getString("nombres");
							String apellidos = datos.getString("apellidos");
							String identificacion = "";
							try {
								identificacion = datos.getString("ident");
							} catch(JSONException e) {}
							
							String fecha_programada = datos.getString("fecha_programada");
							
							String direccion = datos.getString("direccion");
							String complemento = datos.getString("complemento");
							String observacion = datos.getString("observacion");
							String tipo = datos.getString("tipo");
							String codigo = datos.getString("codigo");
							
							String valeTmp = datos.getString("vale");
							String latitude = datos.getString("lat");
							String longitude = datos.getString("lon");
							
							
							boolean vale = false;
								
							if (valeTmp.equals("1")) {
								vale = true;
							}
									
							String codvale = datos.getString("codvale");
								
							
							String clienteNombre = nombres + " " + apellidos;
							Intent intent = new Intent(getBaseContext(), NotificationScheduledServiceActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
							Bundle extras = new Bundle();
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME, nombres);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME, apellidos);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS, direccion);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT, complemento);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION, observacion);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_TYPE, tipo);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_DATE, fecha_programada);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CEDPERNAT, cedpernat);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_ID, idServicio);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CODE, codigo);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI, identificacion);
							extras.putBoolean(GeoTaxiConfig.KEY_SERVICE_VALE, vale);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CODIGO_VALE, codvale);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_LATITUDE, latitude);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE, longitude);
							intent.putExtras(extras);
							
							
							if (!mGeoTaxiDriver.hasANotificationScheduled()) {
								getApplication().startActivity(intent);
							}
						
						} catch (JSONException e2) {					
		
							
						}
						
					break;
					
					
					
					//RESPUESTA DE AGENDADOS
					case 23:
						
						// The sch field uses single quotes and has no braces. For example,
						// 'cantidad':'1','array':[...] becomes {"cantidad":"1","array":[...]}
						// before parsing.
						try {
							
							
							String sch = datos.getString("sch");
							
							sch = sch.replace('\'', '"');
							JSONObject jObj = new JSONObject("{" + sch + "}");
							int cantidad = Integer.valueOf(jObj.getString("cantidad"));
							JSONArray agendados = jObj.getJSONArray("array");
							
							
							//CLEAR SCHEDULED SERVICES
							mGeoTaxiSQLiteHelper.deleteAllScheduledServices();
							
								// Each entry's id, latitud and longitud must be numeric text. A
								// JSONException partway through leaves the table with only the
								// rows saved so far, because the old rows are already deleted.
								for(int i = 0; i<agendados.length(); i++) {
									
									JSONObject agendado = agendados.getJSONObject(i);
									
									int serviceid = Integer.valueOf(agendado.getString("id"));
									String clientname = agendado.getString("nombre_cliente");
									String clientlastname = agendado.getString("apellido_cliente");
									String clientphonenumber = agendado.getString("telefono");
									String serviceaddress = agendado.getString("direccion");
									String serviceobservation = agendado.getString("observaciones");
									double servicelatitude = Double.parseDouble(agendado.getString("latitud"));
									double servicelongitude = Double.parseDouble(agendado.getString("longitud"));
									String servicedate = agendado.getString("fecha");
									
									mGeoTaxiSQLiteHelper.saveScheduledService(mGeoTaxiDriver.getUserID(), serviceid, clientname, clientlastname, 
												clientphonenumber, serviceaddress, serviceobservation, servicelatitude, servicelongitude, servicedate);
									
								}
							
								
								// The refresh is announced only when the server's own cantidad is
								// positive, whatever the array length.
								if (cantidad > 0) {
									Intent broadcastScheduled = new Intent();
									broadcastScheduled.setAction(GeoTaxiConfig.BROADCAST_HISTORY_SCHEDULED_SERVICE);
									sendBroadcast(broadcastScheduled);
								}
	
						} catch (JSONException e2) {
							
						}
						
					break;
					
					
					// El servicio fue cancelado
					case 35:
						
						// The cancellation screen opens only when the driver has a service, the
						// taxi state is 2 and the cancelled id matches the current service. Other
						// cancellations are ignored.
						try {
							
							String idservicio = datos.getString("idservicio");
							String idusuario = datos.getString("idusuario");
							String fechacancelacion = datos.getString("fechacancelacion");
							Intent intent = new Intent(getBaseContext(), NotificationServiceCanceledActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
							Bundle extras = new Bundle();
							extras.putString(GeoTaxiConfig.KEY_SERVICE_ID, idservicio);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI, idusuario);
							extras.putString(GeoTaxiConfig.KEY_SERVICE_CANCELED_AT, fechacancelacion);
							intent.putExtras(extras);
						
							if (mGeoTaxiDriver.hasAService() && mGeoTaxiDriver.getTaxiState() == 2
									&& mGeoTaxiDriver.getServiceID() == Integer.parseInt(idservicio)) {
								getApplication().startActivity(intent);
							}
							
							
						} catch (JSONException e) {						
							
						}
					break;
					
					// MENSAJE PARA CASTIGOS
					case 40:
						
						// A penalty screen opens only when the message names this driver's user
						// id.
						try {
							
							String motivo = datos.getString("motivo");
							String tiempo = datos.getString("tiempo");
							String fechacastigo = datos.getString("fechacastigo");
							String cantidad_servicios = datos.getString("cantidad_servicios");
							
							int idusuario = Integer.parseInt(datos.getString("idusuario"));
							int mUserID = mGeoTaxiDriver.getUserID();
							
							if (idusuario == mUserID) {
								
								Intent	intent = new Intent(getBaseContext(), NotificationPenaltyActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
								Bundle extras = new Bundle();
								extras.putString(GeoTaxiConfig.KEY_PENALTY_REASON, motivo);
								extras.putString(GeoTaxiConfig.KEY_PENALTY_TIME, tiempo);
								extras.putString(GeoTaxiConfig.KEY_PENALTY_SERVICES_AMOUNT, cantidad_servicios);
								extras.putString(GeoTaxiConfig.KEY_PENALTY_DATE, fechacastigo);
								intent.putExtras(extras);
								getApplication().startActivity(intent);
								
							}
							
						} catch (JSONException e) {}
						
						
					break;
					
					// Confirmacion de la cancelacion del servicio
					case 30:
						
						// Acknowledges a cancellation. Only return code 1 broadcasts, with service
						// state 6; any other code is ignored.
						try {
							
							int codigoRetorno = Integer.parseInt(datos.getString("cod"));
							
							
							if (codigoRetorno == 1) {
								
								Intent broadcast = new Intent();
								broadcast.setAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_CANCELED_ACK);
								Bundle extras = new Bundle();
								extras.putInt(GeoTaxiConfig.KEY_SERVICE_STATE, 6);
								broadcast.putExtras(extras);
								sendBroadcast(broadcast);
								
							}
							
						} catch (JSONException e1) {
						}
						
					break;
					
					// El servicio fue abordado
					case 32:
						
						// Acknowledges a pickup. Only code 1 broadcasts, with service state 3.
						try {
							
							int codigoRetorno = Integer.parseInt(datos.getString("cod"));
							
							
							if (codigoRetorno == 1) {
								

								Intent broadcast = new Intent();
								broadcast.setAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ABOARDED_ACK);
								Bundle extras = new Bundle();
								extras.putInt(GeoTaxiConfig.KEY_SERVICE_STATE, 3);
								broadcast.putExtras(extras);
								sendBroadcast(broadcast);
								
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
					break;
					
					// El servicio fue finalizado
					case 34:
						
						// Acknowledges a finished trip. Only code 1 broadcasts, with service state
						// 4.
						try {
							
							int codigoRetorno = Integer.parseInt(datos.getString("cod"));
							
							
							if (codigoRetorno == 1) {
								
								Intent broadcast = new Intent();
								broadcast.setAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_FINISHED_ACK);
								Bundle extras = new Bundle();
								extras.putInt(GeoTaxiConfig.KEY_SERVICE_STATE, 4);
								broadcast.putExtras(extras);
								sendBroadcast(broadcast);
								
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
					break;
					
					// El servicio fue aceptado
					case 37:
						
						// Acknowledges an accepted trip. The broadcast is sent only when the
						// message names this driver.
						try {
							
							String idservicio = datos.getString("idservicio");
							int idusuario = Integer.parseInt(datos.getString("idusuario"));
							int mUserID = mGeoTaxiDriver.getUserID();
						
							if (idusuario == mUserID) {
								
								Intent broadcast = new Intent();
								broadcast.setAction(GeoTaxiConfig.BROADCAST_TAXI_SERVICE_ACCEPTED_ACK);
								Bundle extras = new Bundle();
								extras.putString(GeoTaxiConfig.KEY_SERVICE_ID, idservicio);
								broadcast.putExtras(extras);
								sendBroadcast(broadcast);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					break;
					
					// Cambio de estado del vehiculo
					case 38:
						
						// Passes a positive vehicle state from the server to listeners; zero or
						// negative values are ignored.
						try {
							
							int estadovehiculo = Integer.parseInt(datos.getString("estveh"));
							
							if (estadovehiculo > 0) {
								
								
								Intent broadcast = new Intent();
								broadcast.setAction(GeoTaxiConfig.BROADCAST_TAXI_STATE_ACK);
								Bundle extras = new Bundle();
								extras.putInt(GeoTaxiConfig.KEY_USER_TAXI_STATE, estadovehiculo);
								broadcast.putExtras(extras);
								sendBroadcast(broadcast);
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					break;
					
					// Cerramos la conexion con el servidor
					case 39:
						
						// Runs on the reader thread, so the loop then sees mRun false and exits
						// without reaching its catch, and no no-internet broadcast is sent. The
						// connect timer clears the login flags when run() returns and reconnects
						// on its next tick.
						try {
							
							isConnectionAlive = false;
							mRun = false;
							socket.close();
							
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					break;
				}
			}
		
	}

	
	/**
	 * Reads whichever tracker instance is current, which may change after a GPS reset.
	 */
	public Double getLatitude () {
		return gps.getLatitude();
	}
	
	public Double getLongitude () {
		return gps.getLongitude();
	}
	
	
	/**
	 * True only when the socket is open and the login has been sent on it. The offer rejection
	 * above relies on this.
	 */
	public Boolean isSocketConnectionAlive() {
		if (isConnectionAlive && isInitialMessageSent) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public Boolean getHasIncomingService () {
		return this.hasIncomingService;
	}
	
	/**
	 * This is the only place hasIncomingService is cleared. Until a bound client passes false,
	 * every later offer is rejected automatically.
	 */
	public void setHasIncomingService(Boolean status) {
		this.hasIncomingService = status;
	}
	
	public Boolean getHasServicePostulated () {
		return this.hasServicePostulated;
	}
	
	public void setHasServicePostulated(Boolean status) {
		this.hasServicePostulated = status;
	}
	
	/**
	 * Formats the current device time in the default time zone, for example as 19 characters in
	 * the pattern yyyy-MM-dd HH:mm:ss. A new formatter on each call keeps it confined to the
	 * calling timer thread.
	 */
	private String getDateTime() {
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
		 
		  Date date = new Date();
		          
		  return dateFormat.format(date);
		  
	}
	
}
