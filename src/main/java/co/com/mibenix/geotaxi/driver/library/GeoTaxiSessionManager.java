package co.com.mibenix.geotaxi.driver.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import co.com.mibenix.geotaxi.driver.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps one SharedPreferences file holding the driver's login data, fare settings and the current
 * service. Most values are stored as strings and converted on every read, so a bad stored value
 * shows up as a NumberFormatException in the getter, not when it is written. Every write commits
 * synchronously on the calling thread.
 */
public class GeoTaxiSessionManager
{
    // Shared Preferences
    SharedPreferences pref;
 
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
 
    // Context
    Context _context;
 
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
 
    // Sharedpref file name
    private static final String PREF_NAME = "GEOTAXIDRIVERPref";
    
    // Constructor
    public GeoTaxiSessionManager(Context context){
        // Kept for the startActivity call in checkLogin.
        this._context = context;
        // Android hands out one shared instance per file name within a process, so every manager
        // built from any Context reads and writes the same data.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves every method. Each setter commits right away, so no staged change from
        // one call waits to be committed by another.
        editor = pref.edit();
    }
    
     /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
             
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             
            // Staring Login Activity
            _context.startActivity(i);
        }

    }
    
    public void logoutDriver(){
        // Clearing all user data from Shared Preferences
        editor.clear();
        // After clear() every getter returns its default: isLoggedIn gives false, numeric getters
        // give 0, taxi state gives 1 and GPS interval gives 30. The socket ID and the internet and
        // location flags are erased along with the rest.
        editor.commit();
    }
    
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
    	// False when the key is absent, which covers a fresh install and the state after
    	// logoutDriver.
    	Boolean value = pref.getBoolean(GeoTaxiConfig.IS_LOGIN, false);
    	return value;
    }
    
    // SOCKET ID
    
    public void registerSocket(String idsocket){
        // Stored exactly as given; getSocketID later requires it to parse as an int.
        editor.putString(GeoTaxiConfig.KEY_SOCKET_ID, idsocket);
        // commit changes
        editor.commit();
    }
    
    // Socket ID
    
    public Integer getSocketID(){
    	// The socket ID is stored as text and parsed on every read. Anything that is not a base-10
    	// int (letters, decimals, blanks, values beyond the Integer range) throws
    	// NumberFormatException here, not in registerSocket.
    	String socketID = pref.getString(GeoTaxiConfig.KEY_SOCKET_ID, "0");
    	Integer value = Integer.parseInt(socketID);
    	return value;
    }
    
    public void setHasInternet(Boolean internet){
    	// putBoolean takes a primitive, so a null Boolean argument throws NullPointerException on
    	// unboxing.
    	editor.putBoolean(GeoTaxiConfig.HAS_INTERNET, internet);
    	editor.commit();
    }
    
    /**
     * False until setHasInternet is first called, and false again after a logout.
     */
    public Boolean hasInternet(){
    	Boolean hasInternet = pref.getBoolean(GeoTaxiConfig.HAS_INTERNET, false);
    	return hasInternet;
    }
    
    public void setCanGetLocation(Boolean cangetlocation){
    	editor.putBoolean(GeoTaxiConfig.CAN_GET_LOCATION, cangetlocation);
    	editor.commit();
    }
    
    public Boolean canGetLocation(){
    	Boolean canGetLocation = pref.getBoolean(GeoTaxiConfig.CAN_GET_LOCATION, false);
    	return canGetLocation;
    }
    
    // USUARIO
    
    /**
     * 
     * Datos de sesión del conductor
     * */
    // User ID
    
    public Integer getUserID(){
    	// Same parse rule as getSocketID: the stored ID must be an int string, and a missing key
    	// gives 0.
    	String userID = pref.getString(GeoTaxiConfig.KEY_USER_UID, "0");
    	Integer value = Integer.parseInt(userID);
    	return value;
    }
    
    // User Name
    
    public String getDriverName(){
        return pref.getString(GeoTaxiConfig.KEY_USER_NAME, "0");
    }
    
    // User Lastname
    
    public String getDriverLastname(){
        return pref.getString(GeoTaxiConfig.KEY_USER_LASTNAME, "0");
    }
    
    // Get all driver complete name
    
    public String getDriverFullName(){
    	// With neither key stored this returns "0 0"; with only a name stored it ends in " 0".
    	return pref.getString(GeoTaxiConfig.KEY_USER_NAME, "0")+" "+pref.getString(GeoTaxiConfig.KEY_USER_LASTNAME, "0");
    }
    
    // User identification
    
    public String getUserIdentification(){
    	return pref.getString(GeoTaxiConfig.KEY_USER_IDENTIFICATION, "0");
    }
    
    // User login if needed
    
    public Integer getUserLogin(){
    	String userLogin = pref.getString(GeoTaxiConfig.KEY_USER_LOGIN, "0");
    	Integer value = Integer.parseInt(userLogin);
    	return value;
    }
    
    // User login date if needed
    
    public String getLoginDate(){
    	// The default has the same shape as the text createLoginSession writes, but it is not a
    	// real date.
    	String loginDate = pref.getString(GeoTaxiConfig.KEY_USER_LOGIN_DATE, "0000-00-00 00:00:00");
    	return loginDate;
    }
    
    // User company ID
    
    public Integer getCompanyID(){
    	String companyID = pref.getString(GeoTaxiConfig.KEY_USER_ID_COMPANY, "0");
    	Integer value = Integer.parseInt(companyID);
    	return value;
    }
    
    // User Taxi ID
    
    public Integer getTaxiID(){
    	String taxiID = pref.getString(GeoTaxiConfig.KEY_USER_TAXI_ID, "0");
    	Integer value = Integer.parseInt(taxiID);
    	return value;
    }
    
    // Estado del taxi
    
    public Integer getTaxiState(){
    	// A missing state reads as 1, not 0. setTaxiState must store an int string or this throws.
    	String taxiState = pref.getString(GeoTaxiConfig.KEY_USER_TAXI_STATE, "1");
    	Integer value = Integer.parseInt(taxiState);
    	return value;
    }
    
    // Establecer estado del taxi
    
    public void setTaxiState(String mTaxiStateString){
        // Stored as text, so the caller chooses the string; it must parse as an int for
        // getTaxiState.
        editor.putString(GeoTaxiConfig.KEY_USER_TAXI_STATE, mTaxiStateString);
        editor.commit();
    }
    
    // User Taxi plate
    
    public String getTaxiPlate(){
    	return pref.getString(GeoTaxiConfig.KEY_USER_TAXI_PLATE, "0");
    }
    
    // User preferences
    
    // Intervalo de GPS
    
    public Integer getGPSInterval(){
    	String gpsInterval = pref.getString(GeoTaxiConfig.KEY_USER_GPS_INTERVAL, "30");
    	Integer value = Integer.parseInt(gpsInterval);
    	return value;
    }
    
    // Today is Holiday
    
    public Boolean getTodayHolidays(){
    	Boolean todayholiday = pref.getBoolean(GeoTaxiConfig.KEY_USER_TODAY_HOLIDAY, false);
    	return todayholiday;
    }
    
    // Tomorrow is Holiday
    
    public Boolean getTomorrowHoliday(){
    	Boolean tomorrowholiday = pref.getBoolean(GeoTaxiConfig.KEY_USER_TOMORROW_HOLIDAY, false);
    	return tomorrowholiday;
    }
    
    // Taxi service timeout
    
    public Integer getServiceTimeout(){
    	// The 11 default applies only when the key is missing; otherwise the stored text must
    	// parse as an int.
    	String serviceTimeout = pref.getString(GeoTaxiConfig.KEY_USER_SERVICE_TIMEOUT, "11");
    	Integer value = Integer.parseInt(serviceTimeout);
    	return value;
    }
    
    public double getMetrosConversion(){
    	String metrosConversion = pref.getString(GeoTaxiConfig.KEY_USER_METROS_TAXIMETRO, "0");
    	double value = Double.parseDouble(metrosConversion);
    	return value;
    }
    
    public double getSegundosConversion(){
    	String segundosConversion = pref.getString(GeoTaxiConfig.KEY_USER_TIEMPO_TAXIMETRO, "0");
    	double value = Double.parseDouble(segundosConversion);
    	return value;
    }
    
    // Unidad de conversion en metros
    
    public Double getUnidadConversion(){
    	String unidadConversion = pref.getString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION, "0");
    	double value = Double.parseDouble(unidadConversion);
    	return value;
    }

    // Unidad de conversion en tiempo
    
    public Double getUnidadConversionTiempo(){
    	String unidadConversion = pref.getString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION_TIEMPO, "0");
    	double value = Double.parseDouble(unidadConversion);
    	return value;
    }
    
    // Con decimales 
    
    public Boolean hasMonedaConDecimales(){
    	Boolean monedaConDecimales = pref.getBoolean(GeoTaxiConfig.KEY_USER_MONEDA_CON_DECIMALES, false);
    	return monedaConDecimales;
    }
    
    // Metrica tiempo
    
    public String getMetricaTiempo(){
    	// An empty string when missing, unlike most getters here, which default to "0".
    	String metricaTiempo = pref.getString(GeoTaxiConfig.KEY_USER_METRICA_TIEMPO, "");
        return metricaTiempo;
    }
    
    // Metrica distancia
    
    public String getMetricaDistancia(){
    	String metricaDistancia = pref.getString(GeoTaxiConfig.KEY_USER_METRICA_DISTANCIA, "");
        return metricaDistancia;
    }
    
    // Condicional taximetro
    
    public double getCondicionalVelocidad(){
    	String condicionalVelocidad = pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_VELOCIDAD, "0");
    	// The raw text is logged before parsing, so a value that makes parseDouble throw still
    	// shows up in the log.
    	Log.e("VELOCIDAD: ", condicionalVelocidad);
    	double value = Double.parseDouble(condicionalVelocidad);
    	return value;
    }
    
    // Condicional taximetro distancia
    
    public double getCondicionalDistancia(){
    	String condicionalDistancia = pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_DISTANCIA, "0");
    	Log.e("DISTANCIA: ", condicionalDistancia);
    	double value = Double.parseDouble(condicionalDistancia);
    	return value;
    }
    
    // Condicional precision gps
    
    public double getCondicionalPrecisionGPS(){
    	String condicionalPrecision = pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_PRECISION_GPS, "0");
    	double value = Double.parseDouble(condicionalPrecision);
    	return value;
    }
    
    // Formula taximetro
    
    public String getFormulaTaximetro(){
    	// An empty string when missing, so callers must handle an empty formula.
    	String formulaTaximetro = pref.getString(GeoTaxiConfig.KEY_USER_FORMULA_TAXIMETRO, "");
    	return formulaTaximetro;
    }
    
    // Delta distancia
    
    public double getDeltaDistancia(){
    	// The 500, 1500 and 15000 defaults apply only while the key is absent. Once
    	// createLoginSession stores a value, that text is used as given.
    	String deltaDistancia = pref.getString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA, "500");
    	Log.e("DELTA DISTANCIA: ", deltaDistancia);
    	double value = Double.parseDouble(deltaDistancia);
    	return value;
    }
    
    // Delta distancia mayor
    
    public double getDeltaDistanciaMayor(){
    	String deltaDistanciaMayor = pref.getString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA_MAYOR, "1500");
    	Log.e("DELTA DISTANCIA MAYOR: ", deltaDistanciaMayor);
    	double value = Double.parseDouble(deltaDistanciaMayor);
    	return value;
    }
    
    // Fix distancia
    
    public double getFixDistanciaTaximetro(){
    	// Double.parseDouble ignores the locale, so the stored text needs a dot: "1.15" parses but
    	// "1,15" throws NumberFormatException. The 1.1 default applies only when the key is
    	// missing.
    	String fix = pref.getString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_TAXIMETRO, "1.1");
    	double value = Double.parseDouble(fix);
    	// Logged after parsing, so an unparsable value throws before anything is logged.
    	Log.e("FIX DISTANCIA", String.valueOf(value));
    	return value;
    }
    
    // Fix distancia mayor
    
    public double getFixDistanciaMayorTaximetro(){
    	String fix = pref.getString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_MAYOR_TAXIMETRO, "1.15");
    	double value = Double.parseDouble(fix);
    	Log.e("FIX DISTANCIA MAYOR", String.valueOf(value));
    	return value;
    }
    
    // Delta tiempo
    
    public double getDeltaTiempo(){
    	String deltaTiempo = pref.getString(GeoTaxiConfig.KEY_USER_DELTA_TIEMPO, "15000");
    	Log.e("DELTA TIEMPO: ", deltaTiempo);
    	double value = Double.parseDouble(deltaTiempo);
    	return value;
    }
    
    // Fix Tiempo
    
    public double getFixTiempoTaximetro(){
    	String fix = pref.getString(GeoTaxiConfig.KEY_USER_FIX_TIEMPO_TAXIMETRO, "0.4");
    	double value = Double.parseDouble(fix);
    	Log.e("FIX TIEMPO", String.valueOf(value));
    	return value;
    }
    
    // Intervalo normal Taximetro
    
    public int getIntervaloNormalGPSTaximetro(){
    	// Parsed with Integer.parseInt, so "5.0" throws and the value must be a whole number. The
    	// default is 5 here and 3 for the fast interval.
    	String intervaloNormal = pref.getString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_NORMAL, "5");
    	int value = Integer.parseInt(intervaloNormal);
    	return value;
    }
    
    // Intervalo rapido Taximetro
    
    public int getIntervaloRapidoGPSTaximetro(){
    	String intervaloRapido = pref.getString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_RAPIDA, "3");
    	int value = Integer.parseInt(intervaloRapido);
    	return value;
    }
    
    // Banderazo
    
    public double getBanderazo(){
    	String banderazo = pref.getString(GeoTaxiConfig.KEY_USER_BANDERAZO, "0");
    	double value = Double.parseDouble(banderazo);
    	return value;
    }

    // Tarifa minima
    
    public double getTarifaMinima(){
    	String tarifaMinima = pref.getString(GeoTaxiConfig.KEY_USER_TARIFA_MINIMA, "0");
    	double value = Double.parseDouble(tarifaMinima);
    	return value;
    }
    
    // Recargo por servicio en domingo o festivo
    
    public double getRecargoFestivo(){
        // The Domingos key serves both the Sunday and the holiday surcharge. The boxed Double is
        // unboxed on return.
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_DOMINGOS, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Recargo por servicio al aeropuerto
    
    public double getRecargoAeropuerto(){
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_AEROPUERTO, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Recargo por servicio por hora
    
    public double getRecargoHora(){
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_HORA, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Recargo por servicio por llamada
    
    public double getRecargoLlamada(){
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_LLAMADA, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Recargo por servicio de mensajeria
    
    public double getRecargoMensajeria(){
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_MENSAJERIA, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Recargo nocturno
    
    public double getRecargoNocturno(){
        String recargo = pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_NOCTURNO, "0");
        Double value = Double.parseDouble(recargo);
        return value;
    }
    
    // Inicio Recargo nocturno

    public String getHoraInicioRecargo(){
        // Returned as raw text with no parsing; "0" when missing, which is not a clock time.
        String horainicio = pref.getString(GeoTaxiConfig.KEY_USER_HORA_INICIO_RECARGO_NOCTURNO, "0");
        return horainicio;
    }
    
    // Fin Recargo nocturno
    
    public String getHoraFinRecargo(){
        String horafin = pref.getString(GeoTaxiConfig.KEY_USER_HORA_FIN_RECARGO_NOCTURNO, "0");
        return horafin;
    }
    
    // Verificar si el taxi ya tiene un servicio y retornar el boolean
    public boolean hasAService(){
       // createLoginSession sets this false, createServiceSession sets it true, and finishService
       // clears it.
       Boolean value = pref.getBoolean(GeoTaxiConfig.HAS_A_SERVICE, false);
       return value;
    }
    
    // Finalizar servicio
    
    public void finishService(){
        // Only the flag is cleared. Service ID, state, client and address keys stay stored, so
        // getServiceID keeps returning the last service until a new createServiceSession or a
        // logout.
        editor.putBoolean(GeoTaxiConfig.HAS_A_SERVICE, false);
        editor.commit();
    }
    
    
    // Verificar si el taxi tiene un recordatorio de servicio programado
    
    public boolean hasANotificationScheduled(){
       Boolean value = pref.getBoolean(GeoTaxiConfig.HAS_A_NOTIFICATION_SCHEDULED, false);
       return value;
    }
    
    // Setear programacion notificacion
    
    public void setNotificationScheduled(Boolean value){
        // A null argument throws NullPointerException on unboxing into putBoolean.
        editor.putBoolean(GeoTaxiConfig.HAS_A_NOTIFICATION_SCHEDULED, value);
        editor.commit();
    }
    
    // Retornar ID de Servicio si el taxi tiene servicio
    
    public Integer getServiceID(){
    	// Still returns the last service's ID after finishService, since only the flag is cleared.
    	String serviceID = pref.getString(GeoTaxiConfig.KEY_SERVICE_ID, "0");
    	Integer value = Integer.parseInt(serviceID);
    	return value;
    }
    
    // Retornar el estado del servicio
    
    public Integer getServiceState(){
    	// 0 means no state was ever stored; a newly created service holds "2".
    	String serviceState = pref.getString(GeoTaxiConfig.KEY_SERVICE_STATE, "0");
        Integer value = Integer.parseInt(serviceState);
        return value;
    }
    
    // Setear estado del servicio en sesion
    
    public void setServiceState(String serviceState){
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_STATE, serviceState);
    	editor.commit();
    }
    
    // Tipo de servicio
    
    public String getServiceType(){
    	String serviceType = pref.getString(GeoTaxiConfig.KEY_SERVICE_TYPE, "0");
    	return serviceType;
    }
    
    // Vale
    
    public Boolean hasServiceVale(){
    	Boolean serviceVale = pref.getBoolean(GeoTaxiConfig.KEY_SERVICE_VALE, false);
    	return serviceVale;
    }
    
    // Servicio finalizado completado
    
    public Boolean hasFinalizacionServicio(){
    	Boolean finServ = pref.getBoolean(GeoTaxiConfig.HAS_FINALIZACION_SERVICIO, false);
    	return finServ;
    }
    
    // Puede ver el Log
    
    public Boolean canSeeLogService(){
    	Boolean mostrarLog = pref.getBoolean(GeoTaxiConfig.CAN_SEE_LOG, false);
    	return mostrarLog;
    }
    
    // Pedir codigo
    
    public Boolean hasPedirCodigo(){
    	Boolean pedirCodigo = pref.getBoolean(GeoTaxiConfig.HAS_PEDIR_CODIGO_SERVICIO, false);
    	return pedirCodigo;
    }
    
    // Fecha y hora de inicio del servicio
    
    public String getServiceStartDate(){
    	String startDate = pref.getString(GeoTaxiConfig.KEY_SERVICE_CREATED_AT, "0000-00-00 00:00:00");
        return startDate;
    }
    
    // Codigo de vale electronico
    
    public String getServiceCodigoVale(){
    	String serviceCodigoVale = pref.getString(GeoTaxiConfig.KEY_SERVICE_CODIGO_VALE, "0");
        return serviceCodigoVale;
    }
    
    // Codigo de servicio
    
    public String getServiceCode(){
    	String serviceCode = pref.getString(GeoTaxiConfig.KEY_SERVICE_CODE, "0");
        return serviceCode;
    }
    
    // Retornar el nombre completo del cliente del servicio
    
    public String getServiceClientFullName(){
    	// With no client stored both parts are empty and the result is a single space, " ".
    	String clientFullName = getServiceClientName()+" "+getServiceClientLastname();
    	return clientFullName;
    }
    
    // Retornar el nombre del cliente del servicio
    
    public String getServiceClientName(){
    	String clientName = pref.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME, "");
    	return clientName;
    }
    
    // Retornar el apellido del cliente del servicio
    
    public String getServiceClientLastname(){
    	String clientLastname = pref.getString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME, "");
    	return clientLastname;
    }
    
    // Retornar la direccion del cliente del servicio
    
    public String getServiceAddress(){
    	String serviceAddress = pref.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS, "");
    	return serviceAddress;
    }
    
    // Retornar el complemento de la direccion del cliente del servicio
    
    public String getServiceAddressComplement(){
    	String serviceAddressComplement = pref.getString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT, "");
    	return serviceAddressComplement;
    }
    
    // Retornar latitud del cliente del servicio
    
    public String getServiceLatitude(){
    	// Coordinates stay text. The "0" default still has to be parsed by the caller.
    	String serviceLatitude = pref.getString(GeoTaxiConfig.KEY_SERVICE_LATITUDE, "0");
    	return serviceLatitude;
    }
    
    // Retornar longitud del cliente del servicio
    
    public String getServiceLongitude(){
    	String serviceLongitude = pref.getString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE, "0");
    	return serviceLongitude;
    }
    
    // Retornar la observacion del cliente del servicio
    
    public String getServiceObservation(){
    	String serviceObservation = pref.getString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION, "");
    	return serviceObservation;
    }
    
    
    /**
     * Crear una sesion de login si se cuenta con uno
     * 
     * */
    
    public void createLoginSession(long fechaInicioSesion, String userID, String userName, String userLastname, String userLogin, String userIDCompany, String userTaxiPlate, String userTaxiID, String userTaxiIDInside, String userGPSInterval, String userServiceTimeout, String userHoraInicioRecargoNocturno, String userHoraFinRecargoNocturno, Boolean mTodayHoliday, Boolean mTomorrowHoliday, Boolean mFinalizacionServicio, Boolean mMostrarLog, Boolean mPedirCodigoServicio, String userTarifaMinima, String userBanderazo, String userMetrosTaximetro, String userTiempoTaximetro, String userUnidadConversion, String userUnidadConversionTiempo, Boolean userMonedaConDecimales, String userTaximetroCondicionDistancia, String userTaximetroCondicionVelocidad, String userTaximetroCondicionPrecision, String userFormulaTaximetro,  String userMetricaTiempo, String userMetricaDistancia, String userDeltaDistancia, String userDeltaDistanciaMayor, String userDeltaTiempo, String userFixDistanciaTaximetro, String userFixDistanciaMayorTaximetro, String userFixTiempo, String userGPSTaximetroActualizacionNormal, String userGPSTaximetroActualizacionRapida, String userRecargoLlamada, String userRecargoNocturno, String userRecargoDomingos, String userRecargoAeropuerto, String userRecargoHora, String userRecargoMsg){
    	
    	// Creation date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Everything below is staged in the shared editor and reaches storage in the single commit
		// at the end, so readers see the whole login at once or none of it. Login sets IS_LOGIN
		// and forces HAS_A_SERVICE and the scheduled-notification flag to false, but any earlier
		// KEY_SERVICE_ values stay stored. A null String argument removes its key, so the matching
		// getter falls back to its default.
		Date date = new Date();
		// Local wall-clock text in the device's default time zone and locale. The epoch value
		// fechaInicioSesion is kept separately under KEY_USER_LOGIN_DATE_MILLISECONDS.
		String currentdate = dateFormat.format(date);
		
    	// Guardar estado de logeo
        editor.putBoolean(GeoTaxiConfig.IS_LOGIN, true);
        // Asumir que no tiene un servicio cuando haga login
        editor.putBoolean(GeoTaxiConfig.HAS_A_SERVICE, false);
        // Asumir que no tiene una notificacion programada cuando haga login
        editor.putBoolean(GeoTaxiConfig.HAS_A_NOTIFICATION_SCHEDULED, false);
        
        // Milliseconds
        editor.putLong(GeoTaxiConfig.KEY_USER_LOGIN_DATE_MILLISECONDS, fechaInicioSesion);
        
        // User ID
        editor.putString(GeoTaxiConfig.KEY_USER_UID, userID);
        
        // User Name
        editor.putString(GeoTaxiConfig.KEY_USER_NAME, userName);
        
        // User Lastname
        editor.putString(GeoTaxiConfig.KEY_USER_LASTNAME, userLastname);
        
        // User login if needed
        editor.putString(GeoTaxiConfig.KEY_USER_LOGIN, userLogin);
        
        // User login date if needed
        editor.putString(GeoTaxiConfig.KEY_USER_LOGIN_DATE, currentdate);
        
        // User company ID
        editor.putString(GeoTaxiConfig.KEY_USER_ID_COMPANY, userIDCompany);
        
        // User Taxi plate
        editor.putString(GeoTaxiConfig.KEY_USER_TAXI_PLATE, userTaxiPlate);
        
        // User Taxi ID
        editor.putString(GeoTaxiConfig.KEY_USER_TAXI_ID, userTaxiID);
        
        // User Taxi ID inside
        editor.putString(GeoTaxiConfig.KEY_USER_TAXI_ID_INSIDE, userTaxiIDInside);
        
        // USer preferences
        
        // Intervalo de GPS
        editor.putString(GeoTaxiConfig.KEY_USER_GPS_INTERVAL, userGPSInterval);
        
        // Timeout de notificacion de servicio
        editor.putString(GeoTaxiConfig.KEY_USER_SERVICE_TIMEOUT, userServiceTimeout);
        
        // Hora inicio nocturno
        editor.putString(GeoTaxiConfig.KEY_USER_HORA_INICIO_RECARGO_NOCTURNO, userHoraInicioRecargoNocturno);
        
        // Hora fin nocturno
        editor.putString(GeoTaxiConfig.KEY_USER_HORA_FIN_RECARGO_NOCTURNO, userHoraFinRecargoNocturno);
        
        // Today Holidays
        editor.putBoolean(GeoTaxiConfig.KEY_USER_TODAY_HOLIDAY, mTodayHoliday);
        
        // Tomorrow Holidays
        editor.putBoolean(GeoTaxiConfig.KEY_USER_TOMORROW_HOLIDAY, mTomorrowHoliday);
        
        // Finalizacion servicio
        editor.putBoolean(GeoTaxiConfig.HAS_FINALIZACION_SERVICIO, mFinalizacionServicio);
        
        // Puede ver el Log
        editor.putBoolean(GeoTaxiConfig.CAN_SEE_LOG, mMostrarLog);
        
        // Pedir codigo de servicio
        editor.putBoolean(GeoTaxiConfig.HAS_PEDIR_CODIGO_SERVICIO, mPedirCodigoServicio);
        
        // Banderazo
        editor.putString(GeoTaxiConfig.KEY_USER_BANDERAZO, userBanderazo);
        //Tarifa Minima
        editor.putString(GeoTaxiConfig.KEY_USER_TARIFA_MINIMA, userTarifaMinima);  
        
        //Metros 
        editor.putString(GeoTaxiConfig.KEY_USER_METROS_TAXIMETRO, userMetrosTaximetro); 
        //Tiempo
        editor.putString(GeoTaxiConfig.KEY_USER_TIEMPO_TAXIMETRO, userTiempoTaximetro);  
        //UnidadConversion
        editor.putString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION, userUnidadConversion); 
        //UnidadConversionTiempo
        editor.putString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION_TIEMPO, userUnidadConversionTiempo);  
        
        //Con decimales 
        editor.putBoolean(GeoTaxiConfig.KEY_USER_MONEDA_CON_DECIMALES, userMonedaConDecimales); 
        
        // Metrica distancia
        editor.putString(GeoTaxiConfig.KEY_USER_METRICA_DISTANCIA, userMetricaDistancia);
        
        // Metrica tiempo
        editor.putString(GeoTaxiConfig.KEY_USER_METRICA_TIEMPO, userMetricaTiempo);
       
        // Condicional distancia
        editor.putString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_DISTANCIA, userTaximetroCondicionDistancia);
        
        // Condicional velocidad
        editor.putString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_VELOCIDAD, userTaximetroCondicionVelocidad);
        
        // Condicional precision GPS
        editor.putString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_PRECISION_GPS, userTaximetroCondicionPrecision);
        
        // Delta distancia
        editor.putString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA, userDeltaDistancia);
        
        // Delta distancia mayor
        editor.putString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA_MAYOR, userDeltaDistanciaMayor);
        
        // Fix distancia taximetro Taximetro
        editor.putString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_TAXIMETRO, userFixDistanciaTaximetro);
             
        // Fix distancia mayor taximetro Taximetro
        editor.putString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_MAYOR_TAXIMETRO, userFixDistanciaMayorTaximetro);
       
        //Delta tiempo
        editor.putString(GeoTaxiConfig.KEY_USER_DELTA_TIEMPO, userDeltaTiempo);
        
        // Fix Tiempo Taximetro
        editor.putString(GeoTaxiConfig.KEY_USER_FIX_TIEMPO_TAXIMETRO, userFixTiempo);
        
        // Intervalos GPS Taximetro
        editor.putString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_NORMAL, userGPSTaximetroActualizacionNormal);
        editor.putString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_RAPIDA, userGPSTaximetroActualizacionRapida);
              
        // Formula taximetro
        editor.putString(GeoTaxiConfig.KEY_USER_FORMULA_TAXIMETRO, userFormulaTaximetro);
        
        // Recargo llamada

        editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_LLAMADA, userRecargoLlamada);
         
        // Recargo nocturno
        editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_NOCTURNO, userRecargoNocturno);
        
        // RECARGO_DOMINGOS
        editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_DOMINGOS, userRecargoDomingos);
        
       // RECARGO_AEROPUERTO
        editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_AEROPUERTO, userRecargoAeropuerto);
        
        // RECARGO_HORA
         editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_HORA, userRecargoHora);
        
        //RECARGO_MSG
         editor.putString(GeoTaxiConfig.KEY_USER_RECARGO_MENSAJERIA, userRecargoMsg);
         
        // commit changes
        editor.commit();
    }
    
    /**
     * Get stored session data
     * */
    
    public HashMap<String, String> getDriverDetails(){
        // Booleans go in as "true"/"false" text and the login millisecond stamp as decimal text
        // ("0" when missing). Missing string keys go in as null values, so callers must check for
        // null before parsing.
        HashMap<String, String> user = new HashMap<String, String>();
        // User holiday
        user.put(GeoTaxiConfig.KEY_USER_TODAY_HOLIDAY, String.valueOf(pref.getBoolean(GeoTaxiConfig.KEY_USER_TODAY_HOLIDAY, false)));
         
        // User tomorrow holiday
        user.put(GeoTaxiConfig.KEY_USER_TOMORROW_HOLIDAY, String.valueOf(pref.getBoolean(GeoTaxiConfig.KEY_USER_TOMORROW_HOLIDAY, false)));
        
        // Finalizacion servicio completado?
        user.put(GeoTaxiConfig.HAS_FINALIZACION_SERVICIO, String.valueOf(pref.getBoolean(GeoTaxiConfig.HAS_FINALIZACION_SERVICIO, false)));
        
        // Pedir codigo de servicio?
        user.put(GeoTaxiConfig.HAS_PEDIR_CODIGO_SERVICIO, String.valueOf(pref.getBoolean(GeoTaxiConfig.HAS_PEDIR_CODIGO_SERVICIO, false)));
        
        // Puede ver el Log
        user.put(GeoTaxiConfig.CAN_SEE_LOG, String.valueOf(pref.getBoolean(GeoTaxiConfig.CAN_SEE_LOG, false)));
         
        // Service timeout
        user.put(GeoTaxiConfig.KEY_USER_SERVICE_TIMEOUT, pref.getString(GeoTaxiConfig.KEY_USER_SERVICE_TIMEOUT, null));
        
        // Hora inicio nocturno
        user.put(GeoTaxiConfig.KEY_USER_HORA_INICIO_RECARGO_NOCTURNO, pref.getString(GeoTaxiConfig.KEY_USER_HORA_INICIO_RECARGO_NOCTURNO, null));
           
        // Hora fin nocturno
        user.put(GeoTaxiConfig.KEY_USER_HORA_FIN_RECARGO_NOCTURNO, pref.getString(GeoTaxiConfig.KEY_USER_HORA_FIN_RECARGO_NOCTURNO, null));
            
        // Banderazo
        user.put(GeoTaxiConfig.KEY_USER_BANDERAZO, pref.getString(GeoTaxiConfig.KEY_USER_BANDERAZO, null));
        
        // Tarifa minima
        user.put(GeoTaxiConfig.KEY_USER_TARIFA_MINIMA, pref.getString(GeoTaxiConfig.KEY_USER_TARIFA_MINIMA, null));
            
        // Metros taximetro
        user.put(GeoTaxiConfig.KEY_USER_METROS_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_METROS_TAXIMETRO, null));
            
        // Segundos taximetro
        user.put(GeoTaxiConfig.KEY_USER_TIEMPO_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_TIEMPO_TAXIMETRO, null));
        
        // Unidad conversion
        user.put(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION, pref.getString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION, null));
            
        // Unidad conversion tiempo
        user.put(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION_TIEMPO, pref.getString(GeoTaxiConfig.KEY_USER_UNIDAD_CONVERSION_TIEMPO, null));
            
        // Con decimales
        user.put(GeoTaxiConfig.KEY_USER_MONEDA_CON_DECIMALES, String.valueOf(pref.getBoolean(GeoTaxiConfig.KEY_USER_MONEDA_CON_DECIMALES, false)));
        
        // Metrica tiempo
        user.put(GeoTaxiConfig.KEY_USER_METRICA_TIEMPO, pref.getString(GeoTaxiConfig.KEY_USER_METRICA_TIEMPO, null));
                     
        // Metrica distancia
        user.put(GeoTaxiConfig.KEY_USER_METRICA_DISTANCIA, pref.getString(GeoTaxiConfig.KEY_USER_METRICA_DISTANCIA, null));
            
        // Condicional distancia
        user.put(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_DISTANCIA, pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_DISTANCIA, null));
        
        // Condicional velocidad
        user.put(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_VELOCIDAD, pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_VELOCIDAD, null));
        
        // Condicional precision GPS
        user.put(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_PRECISION_GPS, pref.getString(GeoTaxiConfig.KEY_USER_CONDICIONAL_TAXIMETRO_PRECISION_GPS, null));
        
        // Formula taximetro
        user.put(GeoTaxiConfig.KEY_USER_FORMULA_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_FORMULA_TAXIMETRO, null));
        
        // Delta Distancia
        user.put(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA, pref.getString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA, null));
            
        // Delta Distancia Mayor
        user.put(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA_MAYOR, pref.getString(GeoTaxiConfig.KEY_USER_DELTA_DISTANCIA_MAYOR, null));
            
        // Fix Taximetro
        user.put(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_TAXIMETRO, null));
        
        // Fix Taximetro Mayor
        user.put(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_MAYOR_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_FIX_DISTANCIA_MAYOR_TAXIMETRO, null));
            
        // Delta Tiempo
        user.put(GeoTaxiConfig.KEY_USER_DELTA_TIEMPO, pref.getString(GeoTaxiConfig.KEY_USER_DELTA_TIEMPO, null));
                
        // Fix Tiempo taximetro
        user.put(GeoTaxiConfig.KEY_USER_FIX_TIEMPO_TAXIMETRO, pref.getString(GeoTaxiConfig.KEY_USER_FIX_TIEMPO_TAXIMETRO, null));
            
        // Actualizacion normal Taximetro
        user.put(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_NORMAL, pref.getString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_NORMAL, null));
        
        // Actualizacion rápida Taximetro
        user.put(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_RAPIDA, pref.getString(GeoTaxiConfig.KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_RAPIDA, null));
            
        // Actualizacion recargo llamada 
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_LLAMADA, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_LLAMADA, null));
        
        // Actualizacion recargo nocturno 
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_NOCTURNO, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_NOCTURNO, null));
            
        // Actualizacion recargo domingo 
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_DOMINGOS, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_DOMINGOS, null));
            
        // Actualizacion recargo aeropuerto 
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_AEROPUERTO, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_AEROPUERTO, null));
            
        // Actualizacion recargo hora
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_HORA, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_HORA, null));
            
        // Actualizacion recargo mensajeria 
        user.put(GeoTaxiConfig.KEY_USER_RECARGO_MENSAJERIA, pref.getString(GeoTaxiConfig.KEY_USER_RECARGO_MENSAJERIA, null));
            
            
        // User Taxi ID
        user.put(GeoTaxiConfig.KEY_USER_TAXI_ID, pref.getString(GeoTaxiConfig.KEY_USER_TAXI_ID, null));
         	
        // User Taxi ID inside
        user.put(GeoTaxiConfig.KEY_USER_TAXI_ID_INSIDE, pref.getString(GeoTaxiConfig.KEY_USER_TAXI_ID_INSIDE, null));
        
        // USer preferences
        
        // Intervalo de GPS
        user.put(GeoTaxiConfig.KEY_USER_GPS_INTERVAL, pref.getString(GeoTaxiConfig.KEY_USER_GPS_INTERVAL, null));
        
        // User company ID
        user.put(GeoTaxiConfig.KEY_USER_ID_COMPANY, pref.getString(GeoTaxiConfig.KEY_USER_ID_COMPANY, null));
        
        // User Taxi plate
        user.put(GeoTaxiConfig.KEY_USER_TAXI_PLATE, pref.getString(GeoTaxiConfig.KEY_USER_TAXI_PLATE, null));
        
        // User Taxi state
        user.put(GeoTaxiConfig.KEY_USER_TAXI_STATE, pref.getString(GeoTaxiConfig.KEY_USER_TAXI_STATE, null));
        
        // Has a Service
        
        user.put(GeoTaxiConfig.HAS_A_SERVICE, String.valueOf(pref.getBoolean(GeoTaxiConfig.HAS_A_SERVICE, false)));
        
        // User detials
        
        // User name
        user.put(GeoTaxiConfig.KEY_USER_NAME, pref.getString(GeoTaxiConfig.KEY_USER_NAME, null));
         
        // User lastname
        user.put(GeoTaxiConfig.KEY_USER_LASTNAME, pref.getString(GeoTaxiConfig.KEY_USER_LASTNAME, null));
         
        // User identification
        user.put(GeoTaxiConfig.KEY_USER_IDENTIFICATION, pref.getString(GeoTaxiConfig.KEY_USER_IDENTIFICATION, null));
        
        // User ID
        user.put(GeoTaxiConfig.KEY_USER_UID, pref.getString(GeoTaxiConfig.KEY_USER_UID, null));
         
        // User login
        user.put(GeoTaxiConfig.KEY_USER_LOGIN, pref.getString(GeoTaxiConfig.KEY_USER_LOGIN, null));
        
        // Is login
        user.put(GeoTaxiConfig.IS_LOGIN, String.valueOf(pref.getBoolean(GeoTaxiConfig.IS_LOGIN, false)));
         
        // User session date
        user.put(GeoTaxiConfig.KEY_USER_LOGIN_DATE, pref.getString(GeoTaxiConfig.KEY_USER_LOGIN_DATE, null));
        
        // User session date in milliseconds
        user.put(GeoTaxiConfig.KEY_USER_LOGIN_DATE_MILLISECONDS, String.valueOf(pref.getLong(GeoTaxiConfig.KEY_USER_LOGIN_DATE_MILLISECONDS, 0)));
        
        return user;
    }
    
    /**
     * Guardar una sesion de servicio
     * 
     * 
     * */
    
    public void createServiceSession(String mServiceID,String mServiceClientName, String mServiceClientLastname, String mServiceAddress, String mServiceAddressComplement, String mServiceLatitude, String mServiceLongitude,String mServiceObservation, String mServiceType, String mServiceCedpernat, String mServiceCode, String mServiceClientDNI, Boolean mServiceVale, String mServiceCodigoVale){
    	// Every new service starts in state "2" and overwrites whatever setServiceState stored for
    	// the previous one. getServiceState returns 0 only when no state was ever stored.
    	String serviceState = "2";	// Estado inicial del servicio al crearlo
    	
    	// Creation date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		String currentdate = dateFormat.format(date);
    	
    	// Guardar la session de servicio
    	
    	editor.putBoolean(GeoTaxiConfig.HAS_A_SERVICE, true);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_ID, mServiceID);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_STATE, serviceState);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_NAME, mServiceClientName);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_LASTNAME, mServiceClientLastname);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS, mServiceAddress);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_ADDRESS_COMPLEMENT, mServiceAddressComplement);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_LATITUDE, mServiceLatitude);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_LONGITUDE, mServiceLongitude);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_OBSERVATION, mServiceObservation);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_TYPE, mServiceType);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CEDPERNAT, mServiceCedpernat);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_ID, mServiceID);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CODE, mServiceCode);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CLIENT_DNI, mServiceClientDNI);
    	editor.putBoolean(GeoTaxiConfig.KEY_SERVICE_VALE, mServiceVale);
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CODIGO_VALE, mServiceCodigoVale);
    	// Same "yyyy-MM-dd HH:mm:ss" local format as the login date, so it matches the shape of
    	// getServiceStartDate's "0000-00-00 00:00:00" default.
    	editor.putString(GeoTaxiConfig.KEY_SERVICE_CREATED_AT, currentdate);
    	
    	// All service keys and HAS_A_SERVICE become visible together in this one synchronous
    	// commit. The boolean result of commit is ignored.
    	editor.commit();
    }
    
    /** 
     * 
     * Obtener detalles del servicio almacenados en sesion
     * 
     * **/

    public HashMap<String, String> getServiceDetails(){
        // Missing keys come back as null map values, not as the "0" or "" defaults the single
        // getters use. createServiceSession in this class writes no KEY_ADDRESS_ or KEY_DRIVER_
        // key, so those entries hold whatever another writer stored, or null.
        HashMap<String, String> service = new HashMap<String, String>();
        
        // Service ID
        service.put(GeoTaxiConfig.KEY_SERVICE_ID, pref.getString(GeoTaxiConfig.KEY_SERVICE_ID, null));
        
        // Service state
        service.put(GeoTaxiConfig.KEY_SERVICE_STATE, pref.getString(GeoTaxiConfig.KEY_SERVICE_STATE, null));
        
        // Service address direction
        service.put(GeoTaxiConfig.KEY_ADDRESS_DIRECTION, pref.getString(GeoTaxiConfig.KEY_ADDRESS_DIRECTION, null));
        
        // Service address complement
        service.put(GeoTaxiConfig.KEY_ADDRESS_COMPLEMENT, pref.getString(GeoTaxiConfig.KEY_ADDRESS_COMPLEMENT, null));
         
        // Address country
        service.put(GeoTaxiConfig.KEY_ADDRESS_COUNTRY, pref.getString(GeoTaxiConfig.KEY_ADDRESS_COUNTRY, null));
        
        // Address country code
        service.put(GeoTaxiConfig.KEY_ADDRESS_COUNTRY_CODE, pref.getString(GeoTaxiConfig.KEY_ADDRESS_COUNTRY_CODE, null));
        
        // Address city
        service.put(GeoTaxiConfig.KEY_ADDRESS_CITY, pref.getString(GeoTaxiConfig.KEY_ADDRESS_CITY, null));
        
        // Address latitude
        service.put(GeoTaxiConfig.KEY_ADDRESS_LATITUDE, pref.getString(GeoTaxiConfig.KEY_ADDRESS_LATITUDE, null));
         
        // Address longitude
        service.put(GeoTaxiConfig.KEY_ADDRESS_LONGITUDE, pref.getString(GeoTaxiConfig.KEY_ADDRESS_LONGITUDE, null));
        
        // Driver name
        service.put(GeoTaxiConfig.KEY_DRIVER_NAME, pref.getString(GeoTaxiConfig.KEY_DRIVER_NAME, null));
        
        // Driver phone_number
        service.put(GeoTaxiConfig.KEY_DRIVER_PHONE_NUMBER, pref.getString(GeoTaxiConfig.KEY_DRIVER_PHONE_NUMBER, null));
        
        // Driver taxi_plate
        service.put(GeoTaxiConfig.KEY_DRIVER_TAXI_PLATE, pref.getString(GeoTaxiConfig.KEY_DRIVER_TAXI_PLATE, null));
        
        // Driver latitude
        service.put(GeoTaxiConfig.KEY_DRIVER_LATITUDE, pref.getString(GeoTaxiConfig.KEY_DRIVER_LATITUDE, null));
        
        // Driver longitude
        service.put(GeoTaxiConfig.KEY_DRIVER_LONGITUDE, pref.getString(GeoTaxiConfig.KEY_DRIVER_LONGITUDE, null));
        
         
        // User login
        service.put(GeoTaxiConfig.KEY_USER_LOGIN, pref.getString(GeoTaxiConfig.KEY_USER_LOGIN, null));
         
        
        return service;
    }

    
}
