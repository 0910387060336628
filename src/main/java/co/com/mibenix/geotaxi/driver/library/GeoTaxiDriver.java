/*
 * Sends driver registration, login, logout and account-status requests to the dispatch server as
 * HTTP POST form fields through GeoTaxiHTTPJSONParser, and stores driver and service data through
 * GeoTaxiSessionManager. After loginDriver returns, the caller is expected to pass the server's
 * JSON to setJSONUser and then call registerDriverSession, which copies the driver and taximeter
 * settings into the session manager. Every other method is a one-line pass-through to that session
 * manager, which owns the state. The network methods return null when the POST throws IOException,
 * and loginDriver also returns null without sending anything when the phone reports no device ID.
 */
package co.com.mibenix.geotaxi.driver.library;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoTaxiDriver {

	/**
	 * Driver record taken from the login response; it stays null until setJSONUser is called, and
	 * registerDriverSession reads every field from it.
	 */
	private JSONObject mJSONUser = null;

	/**
	 * Kept so loginDriver can reach the telephony system service; it is also handed to the session
	 * manager.
	 */
	Context _context;

	/**
	 * Owns all persistent driver and service state; every getter and setter below reads or writes
	 * through it.
	 */
	private GeoTaxiSessionManager mGeoTaxiSession;
	private GeoTaxiHTTPJSONParser mGeoTaxiHTTPJSONParser;

	/**
	 * Both helpers are created here, so each GeoTaxiDriver carries its own session manager and
	 * parser built on the given context.
	 */
	public GeoTaxiDriver(Context context) {
		this._context = context;
		mGeoTaxiSession = new GeoTaxiSessionManager(_context);
		mGeoTaxiHTTPJSONParser = new GeoTaxiHTTPJSONParser();
	}

	/* Registra un nuevo conductor */
	public JSONObject registerDriver(String name, String lastname,
			String phone_number, String email, String country_code) {

		JSONObject json;
		// The "post" field selects the server action; the same appserver.php endpoint serves
		// registration, logout and account status, told apart only by this value.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("post", "registro-conductor"));
		// First and last name are joined with one space, so "Ana" and "Ruiz" become "Ana Ruiz"; a
		// null last name is joined as the text "null" by Java string concatenation.
		params.add(new BasicNameValuePair("nombre_conductor", name + " "
				+ lastname));
		params.add(new BasicNameValuePair("telefono_conductor", phone_number));
		params.add(new BasicNameValuePair("email_conductor", email));
		params.add(new BasicNameValuePair("pais_conductor", country_code));

		String registerURL = "http://crm.dispatch.example/server/appserver.php";
		try {
			// A network failure is caught and turned into a null result, so callers must check for
			// null before reading the response.
			json = mGeoTaxiHTTPJSONParser
					.getJSONFromUrlPOST(registerURL, params);
		} catch (IOException e) {
			e.printStackTrace();
			json = null;
		}
		return json;

	}

	/* Inicia sesión del conductor */
	public JSONObject loginDriver(String email, String password,
			String app_version, String app_version_code) {
		JSONObject json;

		// The password is hashed once here, and that hash is used again below to build the serie
		// value.
		String claveMd5 = GeoTaxiUtils.getMd5(password);
		// The session seed is the fixed text "GeoTaxiAndroid", then the app version code, then
		// GeoTaxiConfig.NIT, before a random suffix is added.
		String session = "GeoTaxiAndroid" + app_version_code
				+ GeoTaxiConfig.NIT;
		SecureRandom randomNumber = new SecureRandom();
		// 128 random bits written in hex; BigInteger drops leading zeros, so the suffix can be
		// shorter than 32 characters.
		String aleatorio = new BigInteger(128, randomNumber).toString(16);
		// The seed plus the random suffix is hashed twice, which gives each login attempt a
		// different session value.
		session = GeoTaxiUtils.getMd5(GeoTaxiUtils.getMd5(session
				+ aleatorio));
		// serie hashes the upper-cased session followed by the upper-cased password hash, and the
		// result is upper-cased as well, so the server receives the same value whatever case
		// getMd5 returns.
		String serie = GeoTaxiUtils.getMd5(session.toUpperCase()
				+ claveMd5.toUpperCase());
		serie = serie.toUpperCase();

		TelephonyManager tMgr = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// A missing line number is sent as an empty string rather than left out, so the "celular"
		// field is always present.
		String numeroCelular = tMgr.getLine1Number();
		if (numeroCelular == null) {
			numeroCelular = "";
		}
		String imei = tMgr.getDeviceId();
		// When the telephony service returns no device ID, no request is made and the method
		// returns null, just as it does on a network error.
		if (imei != null) {
			claveMd5 = "";

			List<NameValuePair> vblesPost = new ArrayList<NameValuePair>();
			vblesPost.add(new BasicNameValuePair("username", email));
			vblesPost.add(new BasicNameValuePair("password", claveMd5));
			vblesPost.add(new BasicNameValuePair("session", session));
			vblesPost.add(new BasicNameValuePair("serie", serie));
			vblesPost.add(new BasicNameValuePair("imei", imei));
			// The company NIT, platform, module names and OS version come from GeoTaxiConfig or
			// are fixed, so every login from this app sends the same values for them.
			vblesPost.add(new BasicNameValuePair("empresa_inicial",
					GeoTaxiConfig.NIT));
			vblesPost.add(new BasicNameValuePair("dispositivo", GeoTaxiConfig.PLATAFORMA));
			vblesPost.add(new BasicNameValuePair("mobile", "1"));
			vblesPost.add(new BasicNameValuePair("modulo_movil", "geotaxi"));
			vblesPost.add(new BasicNameValuePair("submodulo_movil", "driver"));
			vblesPost.add(new BasicNameValuePair("celular", numeroCelular));
			vblesPost.add(new BasicNameValuePair("osversion",
					GeoTaxiConfig.DEVICE_OS_VERSION));
			vblesPost.add(new BasicNameValuePair("version", app_version_code));
			vblesPost.add(new BasicNameValuePair("app_version", app_version));

			// Login goes to login.php and not to appserver.php, and it carries no "post" action
			// field.
			String loginURL = "http://crm.dispatch.example/login.php";
			try {
				json = mGeoTaxiHTTPJSONParser.getJSONFromUrlPOST(loginURL,
						vblesPost);
			} catch (IOException e) {
				e.printStackTrace();
				json = null;
			}

		} else {
			// Null here means no device ID; the caller cannot tell this apart from a failed
			// request.
			json = null;
		}

		return json;

	}

	/* Cierra sesión del conductor */
	public JSONObject logoutDriver(String mUserID, String mCompanyID,
			String mTaxiID, String mUserLogin) {
		// The session manager's logout runs before the POST, so it happens whatever the server
		// answers and even when the request fails and null is returned.
		logoutDriver();

		JSONObject json;
		List<NameValuePair> vblesPost = new ArrayList<NameValuePair>();
		// The server gets the user, company, vehicle and login identifiers so it can close that
		// driver's session on its side.
		vblesPost.add(new BasicNameValuePair("post", "logout"));
		vblesPost.add(new BasicNameValuePair("idusuario", mUserID));
		vblesPost.add(new BasicNameValuePair("idempresa", mCompanyID));
		vblesPost.add(new BasicNameValuePair("idvehiculo", mTaxiID));
		vblesPost.add(new BasicNameValuePair("login", mUserLogin));

		String loginURL = "http://crm.dispatch.example/server/appserver.php";
		try {
			json = mGeoTaxiHTTPJSONParser
					.getJSONFromUrlPOST(loginURL, vblesPost);
		} catch (IOException e) {
			e.printStackTrace();
			json = null;
		}

		return json;

	}

	/* Obtiene el estado de cuenta del conductor */
	public JSONObject accountStatusDriver(String mUserID) {
		JSONObject json;
		List<NameValuePair> vblesPost = new ArrayList<NameValuePair>();
		// This request sends "idUsuario" with a capital U, while the logout request sends
		// "idusuario".
		vblesPost.add(new BasicNameValuePair("idUsuario", mUserID));
		vblesPost.add(new BasicNameValuePair("post", "estado-cuenta"));
		String loginURL = "http://crm.dispatch.example/server/appserver.php";
		try {
			json = mGeoTaxiHTTPJSONParser
					.getJSONFromUrlPOST(loginURL, vblesPost);
		} catch (IOException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	/* Registra la sesion del conductor */
	public void registerDriverSession() throws JSONException {

		// Obtenemos la fecha del inicio de la sesión
		long fechaInicioSesion = System.currentTimeMillis();

		// Variables para almacenar los datos del conductor
		String userID = mJSONUser.getString("idusuario");
		// Needs setJSONUser to have been called first, or mJSONUser is null and this line throws
		// NullPointerException. Every required key is read with getString, which throws
		// JSONException when the key is missing, and that exception leaves the method before any
		// session is created.
		String userName = mJSONUser.getString("nombres");
		String userLastname = mJSONUser.getString("apellidos");
		String userLogin = mJSONUser.getString("login");
		String userIDCompany = mJSONUser.getString("idempresa");
		String userTaxiPlate = mJSONUser.getString("placa");
		String userTaxiID = mJSONUser.getString("idvehiculo");
		String userTaxiIDInside = mJSONUser.getString("idinternovehiculo");
		String userGPSInterval = mJSONUser.getString("intervalo_gps");
		String userTarifaMinima = mJSONUser.getString("tarifa_minima");
		String userBanderazo = mJSONUser.getString("banderazo");
		String userMetrosTaximetro = mJSONUser.getString("metros_taximetro");
		String userTiempoTaximetro = mJSONUser.getString("tiempo_taximetro");
		String userUnidadConversion = mJSONUser.getString("unidad_conversion");
		String userUnidadConversionTiempo = mJSONUser
				.getString("unidad_conversion_tiempo");
		// Decimal currency starts false and becomes true only when "moneda_con_decimales" is
		// exactly "1".
		Boolean mMonedaConDecimales = false;
		String userMetricaTiempo = mJSONUser.getString("metrica_tiempo");
		String userMetricaDistancia = mJSONUser.getString("metrica_distancia");
		String userTaximetroCondicionVelocidad = mJSONUser
				.getString("condicional_taximetro_velocidad");
		String userTaximetroCondicionPrecision = mJSONUser
				.getString("condicional_taximetro_precision");
		String userTaximetroCondicionDistancia = mJSONUser
				.getString("condicional_taximetro_distancia");
		String userFormulaTaximetro = mJSONUser.getString("formula_taximetro");
		String userDeltaDistancia = mJSONUser.getString("delta_distancia");
		String userDeltaDistanciaMayor = mJSONUser
				.getString("delta_distancia_mayor");
		String userDeltaTiempo = mJSONUser.getString("delta_tiempo");
		String userFixDistanciaTaximetro = mJSONUser.getString("fix_distancia");
		String userFixDistanciaMayorTaximetro = mJSONUser
				.getString("fix_distancia_mayor");
		String userFixTiempo = mJSONUser.getString("fix_tiempo");
		String userGPSTaximetroActualizacionNormal = mJSONUser
				.getString("intervalo_normal_gps_taximetro");
		String userGPSTaximetroActualizacionRapida = mJSONUser
				.getString("intervalo_minimo_gps_taximetro");
		String userRecargoLlamada = mJSONUser.getString("recargo_llamada");
		String userRecargoNocturno = mJSONUser.getString("recargo_nocturno");
		String userRecargoDomingos = mJSONUser.getString("recargo_domingos");
		String userRecargoAeropuerto = mJSONUser.getString("recargo_aeropuerto");
		String userRecargoHora = mJSONUser.getString("recargo_hora");
		String userRecargoMsg = mJSONUser.getString("recargo_mensajeria");
		String userServiceTimeout = mJSONUser.getString("timeout_servicio");

		String userHoraInicioRecargoNocturno = mJSONUser.getString("hirn");
		String userHoraFinRecargoNocturno = mJSONUser.getString("hfrn");
		// Holiday flags start false and are set from "fest"; the other three start true and are
		// cleared only when their key holds "0".
		Boolean mTodayHoliday = false;
		Boolean mTomorrowHoliday = false;
		Boolean mFinalizacionServicio = true;
		Boolean mMostrarLog = true;
		Boolean mPedirCodigoServicio = true;

		// Obtenemos los días de recargo festivo
		String festivos[] = new String[2];
		// "fest" is read as single characters at positions 0 and 2, so it needs at least three
		// characters. "1,0" gives today a holiday and tomorrow not; a shorter string throws
		// StringIndexOutOfBoundsException.
		festivos[0] = String.valueOf(mJSONUser.getString("fest").charAt(0));
		festivos[1] = String.valueOf(mJSONUser.getString("fest").charAt(2));

		// Verificamos el valor de los días festivos
		if (festivos[0].equals("1"))
			mTodayHoliday = true;

		// Only the character "1" marks a holiday; any other character leaves the flag false.
		if (festivos[1].equals("1"))
			mTomorrowHoliday = true;

		String finServ = "0";
		// Verificamos si existe la llave
		try {
			// A missing key sends control to the catch block, which falls back to "0". Any value
			// other than "0" leaves service finalization on, so "2" counts as true.
			finServ = mJSONUser.getString("finserv");
		} catch (Exception e) {
			finServ = "0"; // Puede no existir, y se vuelve falso
		}

		// Verificamos el valor de finalización de servicio
		if (finServ.equals("0"))
			mFinalizacionServicio = false;

		// Same rule as finserv: a missing key or "0" turns off asking the driver for a service
		// code, and any other value keeps it on.
		String pedirCodigo = "0";
		// Verificamos si existe la llave
		try {
			pedirCodigo = mJSONUser.getString("pedir_codigo_servicio");
		} catch (Exception e) {
			pedirCodigo = "0"; // Puede no existir, y se vuelve falso
		}

		// Verificamos el valor de pedir código al conductor
		if (pedirCodigo.equals("0"))
			mPedirCodigoServicio = false;

		// A missing key or "0" hides the service log from the driver; any other value shows it.
		String mostrarLog = "0";
		// Verificamos si existe la llave
		try {
			mostrarLog = mJSONUser.getString("mostrar_log_app");
		} catch (Exception e) {
			mostrarLog = "0"; // Puede no existir, y se vuelve falso
		}

		// Verificamos si el conductor puede ver el log de servicios
		if (mostrarLog.equals("0"))
			mMostrarLog = false;

		// Here the default is the reverse of the flags above: only "1" turns decimals on, so a
		// missing key or a "0" both give false.
		String monedaConDecimales = "0";
		try {
			// After this the start time, all read fields and the five flags go to
			// createLoginSession in one call, so a JSONException earlier on leaves no partial
			// session.
			monedaConDecimales = mJSONUser.getString("moneda_con_decimales");
		} catch (Exception e) {
			monedaConDecimales = "0"; // Puede no existir, y se vuelve falso
		}

		// Verificamos si la moneda puede contar con decimales
		if (monedaConDecimales.equals("1"))
			mMonedaConDecimales = true;

		// Creamos la sesión del conductor
		mGeoTaxiSession.createLoginSession(fechaInicioSesion, userID, userName,
				userLastname, userLogin, userIDCompany, userTaxiPlate,
				userTaxiID, userTaxiIDInside, userGPSInterval,
				userServiceTimeout, userHoraInicioRecargoNocturno,
				userHoraFinRecargoNocturno, mTodayHoliday, mTomorrowHoliday,
				mFinalizacionServicio, mMostrarLog, mPedirCodigoServicio,
				userTarifaMinima, userBanderazo, userMetrosTaximetro,
				userTiempoTaximetro, userUnidadConversion,
				userUnidadConversionTiempo, mMonedaConDecimales,
				userTaximetroCondicionDistancia,
				userTaximetroCondicionVelocidad,
				userTaximetroCondicionPrecision, userFormulaTaximetro,
				userMetricaTiempo, userMetricaDistancia, userDeltaDistancia,
				userDeltaDistanciaMayor, userDeltaTiempo,
				userFixDistanciaTaximetro, userFixDistanciaMayorTaximetro,
				userFixTiempo, userGPSTaximetroActualizacionNormal,
				userGPSTaximetroActualizacionRapida, userRecargoLlamada,
				userRecargoNocturno, userRecargoDomingos, userRecargoAeropuerto,
				userRecargoHora, userRecargoMsg);

	}

	/* Crea una sesión de un servicio */
	public void createServiceSession(String mServiceID,
			String mServiceClientName, String mServiceClientLastname,
			String mServiceAddress, String mServiceAddressComplement,
			String mServiceLatitude, String mServiceLongitude,
			String mServiceObservation, String mServiceType,
			String mServiceCedpernat, String mServiceCode,
			String mServiceClientDNI, Boolean mServiceVale,
			String mServiceCodigoVale) {
		// Every argument goes to the session manager unchanged; nothing is checked or converted
		// here.
		mGeoTaxiSession.createServiceSession(mServiceID, mServiceClientName,
				mServiceClientLastname, mServiceAddress,
				mServiceAddressComplement, mServiceLatitude, mServiceLongitude,
				mServiceObservation, mServiceType, mServiceCedpernat,
				mServiceCode, mServiceClientDNI, mServiceVale,
				mServiceCodigoVale);
	}

	/**
	 * The response is stored as given and not read until registerDriverSession runs; passing null
	 * makes that method fail.
	 */
	public void setJSONUser(JSONObject mJSONResponse) {
		mJSONUser = mJSONResponse;
	}

	/**
	 * The map comes straight from the session manager; this class does not copy or filter it.
	 */
	public HashMap<String, String> getDriverDetails() {
		return mGeoTaxiSession.getDriverDetails();
	}

	public void checkLogin() {
		mGeoTaxiSession.checkLogin();
	}

	public boolean isLoggedIn() {
		return mGeoTaxiSession.isLoggedIn();
	}

	/**
	 * Clears only the local session through the session manager and sends nothing to the server;
	 * the four-argument overload also sends the logout POST.
	 */
	public void logoutDriver() {
		mGeoTaxiSession.logoutDriver();
	}

	public boolean hasAService() {
		return mGeoTaxiSession.hasAService();
	}

	public boolean hasANotificationScheduled() {
		return mGeoTaxiSession.hasANotificationScheduled();
	}

	public void setNotificationScheduled(Boolean value) {
		mGeoTaxiSession.setNotificationScheduled(value);
	}

	public Integer getUserID() {
		return mGeoTaxiSession.getUserID();
	}

	public String getDriverName() {
		return mGeoTaxiSession.getDriverName();
	}

	public String getDriverLastname() {
		return mGeoTaxiSession.getDriverLastname();
	}

	public String getDriverFullName() {
		return mGeoTaxiSession.getDriverFullName();
	}

	public Integer getUserLogin() {
		return mGeoTaxiSession.getUserLogin();
	}

	public String getLoginDate() {
		return mGeoTaxiSession.getLoginDate();
	}

	public Integer getCompanyID() {
		return mGeoTaxiSession.getCompanyID();
	}

	public Integer getTaxiID() {
		return mGeoTaxiSession.getTaxiID();
	}

	/**
	 * Returns the session manager's getTodayHolidays value, which receives the flag taken from the
	 * first character of "fest".
	 */
	public Boolean isTodayHoliday() {
		return mGeoTaxiSession.getTodayHolidays();
	}

	public Boolean isTomorrowHoliday() {
		return mGeoTaxiSession.getTomorrowHoliday();
	}

	/**
	 * The state goes in as a String and getTaxiState returns an Integer; any conversion between
	 * them is done by the session manager.
	 */
	public void setTaxiState(String mTaxiStateString) {
		mGeoTaxiSession.setTaxiState(mTaxiStateString);
	}

	public Integer getTaxiState() {
		return mGeoTaxiSession.getTaxiState();
	}

	public String getTaxiPlate() {
		return mGeoTaxiSession.getTaxiPlate();
	}

	public String getUserIdentification() {
		return mGeoTaxiSession.getUserIdentification();
	}

	public Integer getGPSInterval() {
		return mGeoTaxiSession.getGPSInterval();
	}

	public Integer getServiceTimeout() {
		return mGeoTaxiSession.getServiceTimeout();
	}

	public double getMetrosConversion() {
		return mGeoTaxiSession.getMetrosConversion();
	}

	public double getSegundosConversion() {
		return mGeoTaxiSession.getSegundosConversion();
	}

	public double getUnidadConversion() {
		return mGeoTaxiSession.getUnidadConversion();
	}

	public double getUnidadConversionTiempo() {
		return mGeoTaxiSession.getUnidadConversionTiempo();
	}

	/**
	 * Gives back the session manager's value, which receives the flag registerDriverSession takes
	 * from "moneda_con_decimales".
	 */
	public Boolean hasMonedaConDecimales() {
		return mGeoTaxiSession.hasMonedaConDecimales();
	}

	public String getMetricaTiempo() {
		return mGeoTaxiSession.getMetricaTiempo();
	}

	public String getMetricaDistancia() {
		return mGeoTaxiSession.getMetricaDistancia();
	}

	public double getCondicionalVelocidad() {
		return mGeoTaxiSession.getCondicionalVelocidad();
	}

	public double getCondicionalDistancia() {
		return mGeoTaxiSession.getCondicionalDistancia();
	}

	public double getCondicionalPrecisionGPS() {
		return mGeoTaxiSession.getCondicionalPrecisionGPS();
	}

	public String getFormulaTaximetro() {
		return mGeoTaxiSession.getFormulaTaximetro();
	}

	public double getDeltaDistancia() {
		return mGeoTaxiSession.getDeltaDistancia();
	}

	public double getDeltaDistanciaMayor() {
		return mGeoTaxiSession.getDeltaDistanciaMayor();
	}

	public double getFixDistanciaTaximetro() {
		return mGeoTaxiSession.getFixDistanciaTaximetro();
	}

	public double getFixDistanciaMayorTaximetro() {
		return mGeoTaxiSession.getFixDistanciaMayorTaximetro();
	}

	public double getDeltaTiempo() {
		return mGeoTaxiSession.getDeltaTiempo();
	}

	public double getFixTiempoTaximetro() {
		return mGeoTaxiSession.getFixTiempoTaximetro();
	}

	public int getIntervaloNormalGPSTaximetro() {
		return mGeoTaxiSession.getIntervaloNormalGPSTaximetro();
	}

	public int getIntervaloRapidoGPSTaximetro() {
		return mGeoTaxiSession.getIntervaloRapidoGPSTaximetro();
	}

	public double getBanderazo() {
		return mGeoTaxiSession.getBanderazo();
	}

	public double getTarifaMinima() {
		return mGeoTaxiSession.getTarifaMinima();
	}

	public double getRecargoFestivo() {
		return mGeoTaxiSession.getRecargoFestivo();
	}

	public double getRecargoAeropuerto() {
		return mGeoTaxiSession.getRecargoAeropuerto();
	}

	public double getRecargoHora() {
		return mGeoTaxiSession.getRecargoHora();
	}

	public double getRecargoLlamada() {
		return mGeoTaxiSession.getRecargoLlamada();
	}

	public double getRecargoMensajeria() {
		return mGeoTaxiSession.getRecargoMensajeria();
	}

	public double getRecargoNocturno() {
		return mGeoTaxiSession.getRecargoNocturno();
	}

	public String getHoraInicioRecargo() {
		return mGeoTaxiSession.getHoraInicioRecargo();
	}

	public String getHoraFinRecargo() {
		return mGeoTaxiSession.getHoraFinRecargo();
	}

	public Integer getServiceID() {
		return mGeoTaxiSession.getServiceID();
	}

	public String getServiceType() {
		return mGeoTaxiSession.getServiceType();
	}

	public void setServiceState(String serviceState) {
		mGeoTaxiSession.setServiceState(serviceState);
	}

	public Integer getServiceState() {
		return mGeoTaxiSession.getServiceState();
	}

	/**
	 * Service finalization, service log and code-request flags all come from the session manager,
	 * which receives them in registerDriverSession.
	 */
	public Boolean hasFinalizacionServicio() {
		return mGeoTaxiSession.hasFinalizacionServicio();
	}

	public Boolean canSeeLogService() {
		return mGeoTaxiSession.canSeeLogService();
	}

	public Boolean hasPedirCodigo() {
		return mGeoTaxiSession.hasPedirCodigo();
	}

	/**
	 * The vale flag and code are the ones given to createServiceSession for the current service.
	 */
	public Boolean hasServiceVale() {
		return mGeoTaxiSession.hasServiceVale();
	}

	/**
	 * Finishing the service is left entirely to the session manager; no request goes to the server
	 * from here.
	 */
	public void finishService() {
		mGeoTaxiSession.finishService();
	}

	public String getServiceStartDate() {
		return mGeoTaxiSession.getServiceStartDate();
	}

	public String getServiceCodigoVale() {
		return mGeoTaxiSession.getServiceCodigoVale();
	}

	public String getServiceCode() {
		return mGeoTaxiSession.getServiceCode();
	}

	public String getServiceClientName() {
		return mGeoTaxiSession.getServiceClientName();
	}

	public String getServiceClientLastname() {
		return mGeoTaxiSession.getServiceClientLastname();
	}

	public String getServiceClientFullName() {
		return mGeoTaxiSession.getServiceClientFullName();
	}

	public String getServiceAddress() {
		return mGeoTaxiSession.getServiceAddress();
	}

	public String getServiceAddressComplement() {
		return mGeoTaxiSession.getServiceAddressComplement();
	}

	public String getServiceLatitude() {
		return mGeoTaxiSession.getServiceLatitude();
	}

	public String getServiceLongitude() {
		return mGeoTaxiSession.getServiceLongitude();
	}

	public String getServiceObservation() {
		return mGeoTaxiSession.getServiceObservation();
	}

	/**
	 * The socket ID is stored as a String here but read back through getSocketID as an int, so any
	 * conversion happens in the session manager.
	 */
	public void registerSocket(String idsocket) {
		mGeoTaxiSession.registerSocket(idsocket);
	}

	public int getSocketID() {
		return mGeoTaxiSession.getSocketID();
	}

	/**
	 * Connectivity and location permission flags are only stored and returned here; whatever sets
	 * them lives outside this class.
	 */
	public void setHasInternet(Boolean internet) {
		mGeoTaxiSession.setHasInternet(internet);
	}

	public Boolean hasInternet() {
		return mGeoTaxiSession.hasInternet();
	}

	public void setCanGetLocation(Boolean cangetlocation) {
		mGeoTaxiSession.setCanGetLocation(cangetlocation);
	}

	public Boolean canGetLocation() {
		return mGeoTaxiSession.canGetLocation();
	}

}
