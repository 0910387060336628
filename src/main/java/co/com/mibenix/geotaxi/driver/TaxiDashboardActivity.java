package co.com.mibenix.geotaxi.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Driver home screen. It shows the driver and plate, the internet and location status, and the
 * available/busy toggle. It sends central alerts through SocketService and asks for confirmation
 * before exiting.
 */
public class TaxiDashboardActivity extends FragmentActivity {

	private ImageButton mImageButtonCentral, mImageButtonServiceHistory, mImageButtonServiceScheduling, mImageButtonChat,
			mImageButtonLogout;
	private Button mButtonAvailable, mButtonBusy;
	private TextView mTextViewDriverName, mTextViewVehiclePlate, mTextViewHasInternet, mTextViewCanGetLocation;

	// Variables relacionadas con el socket service
	private SocketService mSocketService;
	/**
	 * True from a bind that the system accepted, or onServiceConnected, until an unbind or
	 * disconnect. It guards every unbindService call.
	 */
	boolean mBoundSocketService = false;

	// Variables globales
	private GeoTaxiDriver mGeoTaxiDriver;
	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	private UserLogoutTask mTaskLogout = null;
	/**
	 * Holds 1 or 4 in this class, and starts at 1 until onCreate loads the stored state.
	 */
	private int mTaxiState = 1;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver mMyReceiver;
	/**
	 * Last coordinates read from the service. They stay 0.0 until the first read.
	 */
	private double mLatitude, mLongitude;

	protected LocationManager mLocationManager;
	Boolean isGPSEnabled = false, isNetworkGPSEnabled = false;

	// Implementa el ciclo de vida de SocketService
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Se hace un cast del IBinder y se obtiene la instancia del
			// servicio
			SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
			mSocketService = binder.getService();
			mBoundSocketService = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBoundSocketService = false;
		}

	};

	/**
	 * Built in a field initializer, so it belongs to the UI thread's looper. The toasts from the
	 * reachability check are shown there, not on the worker threads.
	 */
	Handler mNetworkHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast mToast = Toast.makeText(getApplicationContext(), "CONNECTION", Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				Toast mToast = Toast.makeText(getApplicationContext(), "NO CONNECTION", Toast.LENGTH_SHORT);
				mToast.show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_dashboard);

		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getApplicationContext());

		if (mGeoTaxiDriver.hasAService()) {

			// Envia al conductor a la pantalla de servicio
			Intent i = new Intent(this, TaxiServiceActivity.class);
			startActivity(i);
			finish();
		}

		// Every time the dashboard is created, the local location, scheduled-service and taximeter
		// rows are cleared.
		mGeoTaxiSQLiteHelper.deleteAllLocations();
		mGeoTaxiSQLiteHelper.deleteAllScheduledServices();
		mGeoTaxiSQLiteHelper.deleteAllTaximeter();

		mTextViewHasInternet = (TextView) findViewById(R.id.txt_taxi_dashboard_internet_value);
		mTextViewCanGetLocation = (TextView) findViewById(R.id.txt_taxi_dashboard_gps_value);

		// Dejando datos del conductor en el dashboard
		mTextViewDriverName = (TextView) findViewById(R.id.txt_conductor_name);
		mTextViewVehiclePlate = (TextView) findViewById(R.id.txt_vehiculo_placa);

		mTextViewDriverName.setText(mGeoTaxiDriver.getDriverFullName());
		mTextViewVehiclePlate.setText(mGeoTaxiDriver.getTaxiPlate());

		mButtonAvailable = (Button) findViewById(R.id.btn_taxi_dashboard_available);
		mButtonAvailable.setOnClickListener(new SetAvailableClickListener());

		mButtonBusy = (Button) findViewById(R.id.btn_taxi_dashboard_busy);
		mButtonBusy.setOnClickListener(new SetBusyClickListener());

		mImageButtonCentral = (ImageButton) findViewById(R.id.btn_central_alerts);
		mImageButtonCentral.setOnClickListener(new CentralClickListener());

		mImageButtonServiceHistory = (ImageButton) findViewById(R.id.btn_service_history);
		mImageButtonServiceHistory.setOnClickListener(new ServiceHistoryClickListener());

		mImageButtonServiceScheduling = (ImageButton) findViewById(R.id.btn_scheduled_services);
		mImageButtonServiceScheduling.setOnClickListener(new ServiceSchedulingClickListener());

		mImageButtonChat = (ImageButton) findViewById(R.id.btn_chat);
		mImageButtonChat.setOnClickListener(new ChatClickListener());

		mImageButtonLogout = (ImageButton) findViewById(R.id.btn_logout);
		mImageButtonLogout.setOnClickListener(new LogoutClickListener());

		// Verificar si hay acceso a Internet
		isNetworkAvailable(mNetworkHandler, 2000);

		// Crea el broadcast para recibir mensajes
		mMyReceiver = new MyBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// These action strings must be identical to the filter entries below and to what
				// the senders broadcast, or the intent is dropped.
				if (action.equals(GeoTaxiConfig.BROADCAST_TAXI_STATE_ACK)) {

					Bundle extras = intent.getExtras();
					// A missing extra reads as 0, which matches neither branch and so changes
					// nothing.
					final int taxistate = extras.getInt(GeoTaxiConfig.KEY_USER_TAXI_STATE);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The visible button is the one that switches to the other state.
							// State 1 shows Available, which sends 4. State 4 shows Busy, which
							// sends 1. Any other value leaves both buttons as they are.
							if (taxistate == 1) {
								mButtonAvailable.setVisibility(View.VISIBLE);
								mButtonBusy.setVisibility(View.GONE);
							} else if (taxistate == 4) {
								mButtonAvailable.setVisibility(View.GONE);
								mButtonBusy.setVisibility(View.VISIBLE);
							}
						}
					});

				} else if (action.equals(GeoTaxiConfig.BROADCAST_HAS_INTERNET)) {
					Bundle extras = intent.getExtras();
					final Boolean hasInternet = extras.getBoolean(GeoTaxiConfig.HAS_INTERNET);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateHasInternetUI(hasInternet);

						}
					});

				} else if (action.equals(GeoTaxiConfig.BROADCAST_CAN_GET_LOCATION)) {
					Bundle extras = intent.getExtras();
					final Boolean canGetLocation = extras.getBoolean(GeoTaxiConfig.CAN_GET_LOCATION);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateCanGetLocationUI(canGetLocation);
						}

					});

				}
			}
		};

		IntentFilter mIntentFilterReceiver = new IntentFilter();
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_TAXI_STATE_ACK);
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_HAS_INTERNET);
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_CAN_GET_LOCATION);
		registerReceiver(mMyReceiver, mIntentFilterReceiver);

		// The stored state is loaded before sending, so the send repeats the driver's saved state
		// instead of the default 1.
		mTaxiState = mGeoTaxiDriver.getTaxiState();

		sendTaxiState();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {

		// Bindeando el servicio en caso de que todavia no este unido a la
		// activity
		Intent intent = new Intent(this, SocketService.class);
		// Flag 0 asks for no auto-create, so the connection completes only while SocketService is
		// already running. Otherwise mSocketService stays null and every send is skipped with a
		// toast.
		mBoundSocketService = bindService(intent, mConnection, 0);

		updateHasInternetUI(mGeoTaxiDriver.hasInternet());
		updateCanGetLocationUI(mGeoTaxiDriver.canGetLocation());

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Destruye la conexion con el Service en caso de que todavia exista
		if (mBoundSocketService) {
			unbindService(mConnection);
			mBoundSocketService = false;
		}
		// Cierra el receiver
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// do something here and don't write super.onBackPressed()

		DialogFragment mLeaveAppDialogFragment = new LeaveAppDialogFragment();
		mLeaveAppDialogFragment.show(getSupportFragmentManager(), "Exit");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Maneja la seleccion de items del action bar
		boolean handle = true;

		switch (item.getItemId()) {
		case R.id.action_profile:
			Intent options = new Intent(this, ProfileActivity.class);
			startActivity(options);
			break;
		case R.id.action_account_status:
			Intent intent = new Intent(this, AccountStatusActivity.class);
			startActivity(intent);
			break;
		case R.id.action_map_my_position:
			Intent myposition = new Intent(this, MapMyPositionActivity.class);
			startActivity(myposition);
			break;			
		case R.id.action_logout:

			DialogFragment mLeaveAppDialogFragment = new LeaveAppDialogFragment();
			mLeaveAppDialogFragment.show(getSupportFragmentManager(), "Exit");

			handle = super.onOptionsItemSelected(item);
			break;
		case R.id.action_profile_share_info:
			// Compartir dialog (SendTo)
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Extra Text \n another text");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Servicio GeoTaxi");
			shareIntent.putExtra(Intent.EXTRA_TITLE, "Titulo");
			shareIntent.setType("text");

			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_profile_share_info)));
			break;
		default:
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}

	// FUNCIONES PRIVADAS
	// Realiza el logout
	private void logout() {
		mTaskLogout = new UserLogoutTask();
		mTaskLogout.execute((Void) null);
	}

	// Enviar actualizacion de estado del taxi
	public void sendTaxiState() {

		// Sends nothing, and does not store the state, unless the service is bound and its socket
		// is alive. Both click listeners check the same conditions so they can warn the user
		// first.
		if (mSocketService != null) {
			if (mSocketService.isSocketConnectionAlive()) {
				// Actualiza estado en las preferencias y variable global
				mGeoTaxiDriver.setTaxiState(String.valueOf(mTaxiState));

				// Actualiza el gps
				updateGPSPosition();

				// Cuerpo del mensaje para el estado
				String mJSONTaxiStateMessage = "\"id\":\"" + mTaxiState + "\",\"lat\":\"" + mLatitude + "\",\"lon\":\""
						+ mLongitude + "\"";

				// Crea el mensaje json para el estado
				String mJSONMessage = GeoTaxiUtils.crearJson("estveh", mJSONTaxiStateMessage);
				mSocketService.sendMessage(mJSONMessage);
			}
		}
	}

	private void updateHasInternetUI(Boolean hasInternet) {

		if (hasInternet) {
			mTextViewHasInternet.setText(" OK");
		} else {
			mTextViewHasInternet.setText(" NO");
		}
	}

	private void updateCanGetLocationUI(Boolean canGetLocation) {

		if (canGetLocation) {
			mTextViewCanGetLocation.setText(" OK");
		} else {
			mTextViewCanGetLocation.setText(" NO");
		}
	}

	// Actualiza posicion del gps en caso de que haya disponibilidad
	private void updateGPSPosition() {

		// Requires mSocketService to be non-null. Every caller checks that first.
		mLatitude = mSocketService.getLatitude();
		mLongitude = mSocketService.getLongitude();

	}

	/**
	 * Blocks for the DNS lookup plus up to 1000 ms for the reachability probe, so call it off the
	 * UI thread. It returns false when there is no connected active network, when the host does
	 * not resolve, or on any I/O error.
	 */
	public boolean isOnline() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			try {
				int timeoutMs = 1000;
				connected = InetAddress.getByName("crm.server.example").isReachable(timeoutMs);
			} catch (UnknownHostException e1) {
				connected = false;
			} catch (IOException e) {
				connected = false;
			}
		} else
			connected = false;

		return connected;
	}

	public boolean isGPSNetworkActive() {

		// Each call fetches the manager again and overwrites the cached flag with the current
		// provider state.
		mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

		// Obtiene el estado actual del GPS network provider
		isNetworkGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Returnando el valor
		return isNetworkGPSEnabled;
	}

	public boolean isGPSActive() {
		// Obtiene el manager para obtener acceso al servicio remoto
		// LOCATION_SERVICE
		mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

		// Obtiene el estado actual del GPS
		isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Returnando el valor
		return isGPSEnabled;
	}

	/**
	 * Checks reachability with one HTTP GET on a worker thread, and a watcher thread polls for the
	 * answer every 100 ms until the timeout. With timeout 2000 that is at most 20 polls, so the
	 * handler gets its message about 2 s after the start at the latest. Message 1 means the server
	 * answered and 0 means it did not.
	 */
	public static void isNetworkAvailable(final Handler handler, final int timeout) {
		// ask fo message '0' (not connected) or '1' (connected) on 'handler'
		// the answer must be send within the 'timeout' (in
		// milliseconds)

		new Thread() {
			private volatile boolean responded = false;

			@Override
			public void run() {
				// set 'responded' to TRUE if the server answers the request
				new Thread() {
					@Override
					public void run() {
						HttpGet requestForTest = new HttpGet("http://crm.server.example");

						try {
							new DefaultHttpClient().execute(requestForTest); // can
																				// last...
							responded = true;
						} catch (Exception e) {
						}
					}
				}.start();

				try {
					int waited = 0;
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (!responded) {
							// The wait only grows while no answer has come. A reply that lands
							// during a sleep ends the loop on the next check.
							waited += 100;
						}

					}
				} catch (InterruptedException e) {
				} finally {
					if (!responded) {
						handler.sendEmptyMessage(0); // not connected
					} else {
						handler.sendEmptyMessage(1); // connected
					}
				}
			}
		}.start();
	}

	// LISTENERS
	class SetAvailableClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					mTaxiState = 4;
					sendTaxiState();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}

		}
	}

	class SetBusyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			if (mSocketService != null) {
				if (mSocketService.isSocketConnectionAlive()) {
					mTaxiState = 1;
					sendTaxiState();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();
			}

		}
	}

	class CentralClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			// Inicia el dialog para las opciones
			DialogFragment mCentralDialogFragment = new CentralDialogFragment();
			mCentralDialogFragment.show(getSupportFragmentManager(), "CentralOptionValue");
		}
	}

	class ServiceHistoryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			Intent i = new Intent(TaxiDashboardActivity.this, ServiceListActivity.class);
			startActivity(i);

		}
	}

	class ServiceSchedulingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			Intent i = new Intent(TaxiDashboardActivity.this, ScheduledServiceListActivity.class);
			startActivity(i);

		}
	}

	class ChatClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			// Inicia la actividad del Chat
			Intent i = new Intent(TaxiDashboardActivity.this, ChatActivity.class);
			startActivity(i);

		}
	}

	class LogoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Vibra por 100 milisegundos
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v1.vibrate(100);

			// Inicia el dialog para las opciones

			DialogFragment mLeaveAppDialogFragment = new LeaveAppDialogFragment();
			mLeaveAppDialogFragment.show(getSupportFragmentManager(), "Exit");

		}
	}

	public class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			String mUserID = mGeoTaxiDriver.getUserID().toString();
			String mCompanyID = mGeoTaxiDriver.getCompanyID().toString();
			String mTaxiID = mGeoTaxiDriver.getTaxiID().toString();
			String mUserLogin = mGeoTaxiDriver.getUserLogin().toString();

			// Realiza el logout
			mGeoTaxiDriver.logoutDriver(mUserID, mCompanyID, mTaxiID, mUserLogin);
			return false;
		}
	}

	// Dialog fragment que confirma salida de la aplicacion
	public static class LeaveAppDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Usa el Builder class para armar el dialog
			final TaxiDashboardActivity activity = (TaxiDashboardActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.txt_taxi_dashboard_leave_app_dialog_fragment_title).setCancelable(false)
					.setMessage(R.string.txt_taxi_dashboard_leave_app_dialog_fragment_message)
					.setPositiveButton(R.string.btn_taxi_dashboard_leave_app_dialog_fragment_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// Desbindeando el service
									if (activity.mBoundSocketService) {
										activity.unbindService(activity.mConnection);
										activity.mBoundSocketService = false;
									}
									// Detenido el servicio - Intent para el
									// servicio
									Intent intent = new Intent(activity, SocketService.class);
									activity.stopService(intent);

									activity.logout();

									// Finishes the activity, as the framework's back handling
									// does with no back stack. The overridden onBackPressed would
									// only show this dialog again.
									activity.finish();
								}
							})
					.setNegativeButton(R.string.btn_taxi_dashboard_leave_app_dialog_fragment_not,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// User cancelled the dialog
								}
							});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	// Dialog fragment para el boton central
	public static class CentralDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the Builder class for convenient dialog construction
			final TaxiDashboardActivity activity = (TaxiDashboardActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom));
			builder.setTitle(R.string.txt_dashboard_dialog_alarms_title).setCancelable(true)
					.setItems(R.array.option_list_dashboard_dialog_alarms, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Vibra por 100 milisegundos
							Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(100);

							if (activity.mSocketService != null) {
								if (activity.mSocketService.isSocketConnectionAlive()) {
									// Actualizado el GPS antes de enviar,
									// dentro del envio de alarmas va pegarse la
									// longitud y latitud
									activity.updateGPSPosition();

									// Increment which value
									Integer idAlerta = which + 1;

									// Cuerpo del mensaje ID: mueve 1 posicion
									// por el array que comienza con 0 a No
									// definido
									String mJSONAlertMessage = "\"id\":\"" + idAlerta + "\",\"lat\":\"" + activity.mLatitude
											+ "\",\"lon\":\"" + activity.mLongitude + "\",\"msg\":\"\"";

									// Crea el mensaje json para el servicio
									String mJSONMessage = GeoTaxiUtils.crearJson("asist", mJSONAlertMessage);

									// Enviando mensaje al socket
									activity.mSocketService.sendMessage(mJSONMessage);

								} else {
									Toast.makeText(activity.getApplicationContext(),
											getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG)
											.show();
								}
							} else {
								Toast.makeText(activity.getApplicationContext(),
										getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG)
										.show();
							}
						}
					});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	// Dialog para mostrar activar la configuracion del gps
	public static class GPSSettingsAlert extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom));

			// Pone el titulo
			alertDialog.setTitle(R.string.txt_dashboard_gps_dialog_fragment_title);

			// Establece el message del dialog
			alertDialog.setMessage(R.string.txt_dashboard_gps_dialog_fragment_message);

			// On pressing Settings button
			alertDialog.setPositiveButton(R.string.btn_dashboard_gps_dialog_fragment_settings,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both GPS dialogs open the same location-sources settings screen. The
							// internet dialog opens the general settings screen.
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							dialog.cancel();
						}
					});

			// Muestra el alert message
			return alertDialog.create();
		}
	}

	// Dialog para mostrar activar la configuracion del gps
	public static class NetworkGPSSettingsAlert extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom));

			// Pone el titulo
			alertDialog.setTitle(R.string.txt_dashboard_network_gps_dialog_fragment_title);

			// Establece el message del dialog
			alertDialog.setMessage(R.string.txt_dashboard_network_gps_dialog_fragment_message);

			// On pressing Settings button
			alertDialog.setPositiveButton(R.string.btn_dashboard_network_gps_dialog_fragment_settings,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							dialog.cancel();
						}
					});

			// Muestra el alert message
			return alertDialog.create();
		}
	}

	// Dialog para mostrar activar las opciones del Internet
	public static class InternetSettingsAlert extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom));

			// Pone el titulo
			alertDialog.setTitle(R.string.txt_dashboard_internet_dialog_fragment_title);

			// Establece el message del dialog
			alertDialog.setMessage(R.string.txt_dashboard_internet_dialog_fragment_message);

			// On pressing Settings button
			alertDialog.setPositiveButton(R.string.btn_dashboard_internet_dialog_fragment_settings,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							dialog.cancel();
						}
					});

			// Muestra el alert message
			return alertDialog.create();
		}
	}

}
