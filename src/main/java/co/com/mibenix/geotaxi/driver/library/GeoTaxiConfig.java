/*
 * Holds the app-wide constants for the driver app: the broadcast action strings, the string keys
 * that name user, session, taxi, fare, service, message, taximeter, address, driver and penalty
 * values, and fixed settings for the server endpoint, platform, notification, splash, vibration
 * and the new-service sound. Every member is static, so values are read straight from the class
 * with no instance. The final members cannot change, while the plain static ones can be reassigned
 * at runtime, and such a change is seen by every later reader.
 */
package co.com.mibenix.geotaxi.driver.library;

import co.com.mibenix.geotaxi.driver.R;

/**
 * Only static members are declared, so no instance is ever needed, though the implicit public
 * constructor still allows one.
 */
public class GeoTaxiConfig {
	
	//** VALORES POR DEFECTO APLICACION
	
	
	public static final String APLICATIVO_NOMBRE = "GeoTaxi";
	
	
	//** BUNDLE BROADCAST KEYS
	
	public static final String BROADCAST_NEW_MESSAGE = "co.com.mibenix.geotaxi.driver.newmessage";
	/**
	 * Each action string begins with the app's package name, which keeps it from matching actions
	 * that other apps broadcast; a sender and its receiver must use the same constant, and two
	 * constants with equal text could not be told apart by a receiver.
	 */
	public static final String BROADCAST_HAS_INTERNET = "co.com.mibenix.geotaxi.driver.hasinternet";
	public static final String BROADCAST_NEW_LOCATION = "co.com.mibenix.geotaxi.driver.newlocation";
	public static final String BROADCAST_POSITION_LOGGER = "co.com.mibenix.geotaxi.driver.newposition";	
	public static final String BROADCAST_CAN_GET_LOCATION = "co.com.mibenix.geotaxi.driver.cangetlocaction";
	public static final String BROADCAST_NEW_TAXI_SERVICE = "co.com.mibenix.geotaxi.driver.newtaxiservice";
	public static final String BROADCAST_NEW_TAXIMETER = "co.com.mibenix.geotaxi.driver.newtaximeter";
	public static final String BROADCAST_HISTORY_SCHEDULED_SERVICE = "co.com.mibenix.geotaxi.driver.newtaxihistoryscheduled";
	public static final String BROADCAST_TAXIMETER_SERVICE_DESTROYED = "co.com.mibenix.geotaxi.driver.taximeterservicedestroyed";
	/**
	 * The taxi state ACK and the four service ACK actions are separate strings, so a receiver
	 * registered for one of them hears none of the others.
	 */
	public static final String BROADCAST_TAXI_STATE_ACK = "co.com.mibenix.geotaxi.driver.taxistateack";	
	public static final String BROADCAST_TAXI_SERVICE_ACCEPTED_ACK = "co.com.mibenix.geotaxi.driver.taxiserviceacceptedack";	
	public static final String BROADCAST_TAXI_SERVICE_CANCELED_ACK = "co.com.mibenix.geotaxi.driver.taxiservicecanceledack";
	public static final String BROADCAST_TAXI_SERVICE_ABOARDED_ACK = "co.com.mibenix.geotaxi.driver.taxiserviceaboardedack";
	public static final String BROADCAST_TAXI_SERVICE_FINISHED_ACK = "co.com.mibenix.geotaxi.driver.taxiservicefinishedack";
	
	//** CONFIGURACION APP
	
	
	
	public static String KEY_LOGGER_MESSAGE = "logger_message";
	/**
	 * From here on the keys are not final: they act as constants only while no code assigns to
	 * them, and a reassignment changes the key for every reader and writer that runs afterwards,
	 * so values saved under the old text are no longer found.
	 */
	public static String KEY_SUCCESS = "success";	
	/**
	 * Most of these flag keys lack the user_ prefix, but the last three have text starting with
	 * user_ even though their constant names do not.
	 */
	public static String IS_LOGIN = "is_logged_in";
	public static String KEY_SOCKET_ID = "socket_id";	
	public static String HAS_INTERNET = "internet_state";
	public static String CAN_GET_LOCATION = "can_get_location";
	public static String HAS_FINALIZACION_SERVICIO = "user_finalizacion_servicio";
	public static String CAN_SEE_LOG = "user_mostrar_log_app";
	public static String HAS_PEDIR_CODIGO_SERVICIO = "user_pedir_codigo_servicio";
	
	
	public static String KEY_USER = "user";
	
	/**
	 * The key text reads user_session_started_at, not the constant's own wording, so search by the
	 * string when tracing stored data.
	 */
	public static String KEY_USER_LOGIN_DATE_MILLISECONDS = "user_session_started_at";	
	
	public static String KEY_USER_UID = "user_uid";	
	public static String KEY_USER_LOGIN = "user_login";
	public static String KEY_USER_LOGIN_DATE = "user_login_date";
	
	public static String KEY_USER_NAME = "user_name";
	public static String KEY_USER_LASTNAME = "user_lastname";
	public static String KEY_USER_IDENTIFICATION = "user_identification";
	public static String KEY_USER_ID_COMPANY = "user_id_company";
	public static String KEY_USER_TAXI_PLATE = "user_taxi_plate";
	public static String KEY_USER_TAXI_ID = "user_taxi_id";
	public static String KEY_USER_TAXI_ID_INSIDE = "user_taxi_id_inside";
	public static String KEY_USER_TAXI_STATE = "user_taxi_state";
	
	/**
	 * From here through the surcharge keys, every key text starts with user_, which groups the
	 * per-user settings together.
	 */
	public static String KEY_USER_GPS_INTERVAL = "user_gps_interval";
	public static String KEY_USER_SERVICE_TIMEOUT = "user_service_timeout";
	public static String KEY_USER_HORA_INICIO_RECARGO_NOCTURNO = "user_hora_inicio_recargo_nocturno";
	public static String KEY_USER_HORA_FIN_RECARGO_NOCTURNO = "user_hora_fin_recargo_nocturno";
	public static String KEY_USER_TODAY_HOLIDAY = "user_today_holiday";
	public static String KEY_USER_TOMORROW_HOLIDAY = "user_tomorrow_holiday";
	public static String KEY_USER_BANDERAZO = "user_banderazo";
	public static String KEY_USER_TARIFA_MINIMA = "user_tarifa_minima";
	public static String KEY_USER_METROS_TAXIMETRO = "user_metros_taximetro";
	public static String KEY_USER_TIEMPO_TAXIMETRO = "user_tiempo_taximetro";
	
	public static String KEY_USER_UNIDAD_CONVERSION = "user_unidad_conversion";
	public static String KEY_USER_UNIDAD_CONVERSION_TIEMPO = "user_unidad_conversion_tiempo";
	public static String KEY_USER_MONEDA_CON_DECIMALES = "user_moneda_con_decimales";
	public static String KEY_USER_METRICA_TIEMPO = "user_metrica_tiempo";
	public static String KEY_USER_METRICA_DISTANCIA = "user_metrica_distancia";
		
	public static String KEY_USER_CONDICIONAL_TAXIMETRO_DISTANCIA = "user_condicional_taximetro_distancia";
	public static String KEY_USER_CONDICIONAL_TAXIMETRO_VELOCIDAD = "user_condicional_taximetro_velocidad";
	public static String KEY_USER_CONDICIONAL_TAXIMETRO_PRECISION_GPS = "user_condicional_taximetro_precision_gps";
	public static String KEY_USER_FORMULA_TAXIMETRO = "user_formula_taximetro";
	
	/**
	 * The text of these keys has taximetro_ before delta, a part the constant names leave out.
	 */
	public static String KEY_USER_DELTA_DISTANCIA = "user_taximetro_delta_distancia";
	public static String KEY_USER_DELTA_DISTANCIA_MAYOR = "user_taximetro_delta_distancia_mayor";
	public static String KEY_USER_DELTA_TIEMPO = "user_taximetro_delta_tiempo";
	
	/**
	 * All of these five key texts except the normal-update one read taximemtro rather than
	 * taximetro, so any lookup by literal string must copy the text exactly.
	 */
	public static String KEY_USER_FIX_DISTANCIA_TAXIMETRO = "user_taximemtro_gps_fix_distancia";
	public static String KEY_USER_FIX_DISTANCIA_MAYOR_TAXIMETRO = "user_taximemtro_gps_fix_distancia_mayor";
	public static String KEY_USER_FIX_TIEMPO_TAXIMETRO = "user_taximemtro_gps_fix_tiempo";	
	public static String KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_NORMAL = "user_taximetro_gps_actualizacion_normal";
	public static String KEY_USER_TAXIMETRO_GPS_ACTUALIZACION_RAPIDA = "user_taximemtro_gps_actualizacion_rapida";
	
	public static String KEY_USER_RECARGO_LLAMADA = "user_recargo_llamada";
	public static String KEY_USER_RECARGO_NOCTURNO = "user_recargo_nocturno";
	public static String KEY_USER_RECARGO_DOMINGOS = "user_recargo_domingos";
	public static String KEY_USER_RECARGO_AEROPUERTO = "user_recargo_aeropuerto";
	public static String KEY_USER_RECARGO_HORA = "user_recargo_hora";
	public static String KEY_USER_RECARGO_MENSAJERIA = "user_recargo_mensajeria";
	
	public static String HAS_A_SERVICE = "has_a_service";
	public static String HAS_A_NOTIFICATION_SCHEDULED = "has_a_notification_scheduled";
	
	
	/**
	 * Every service key's text starts with service_, apart from KEY_SERVICE itself, which is the
	 * bare word service.
	 */
	public static String KEY_SERVICE = "service";
	public static String KEY_SERVICE_OBSERVATION = "service_observation";
	public static String KEY_SERVICE_CLIENT_ID = "service_client_id";
	public static String KEY_SERVICE_CLIENT_NAME = "service_client_name";
	public static String KEY_SERVICE_CLIENT_LASTNAME = "service_client_lastname";
	public static String KEY_SERVICE_CLIENT_DNI = "service_client_dni";
	public static String KEY_SERVICE_CODE = "service_code";
	public static String KEY_SERVICE_VALE = "service_vale";
	public static String KEY_SERVICE_CODIGO_VALE = "service_codigo_vale";
	public static String KEY_SERVICE_CEDPERNAT = "service_cedpernat";
	public static String KEY_SERVICE_ID = "service_id";	
	public static String KEY_SERVICE_TYPE = "service_type";
	public static String KEY_SERVICE_STATE = "service_state";	
	public static String KEY_SERVICE_CREATED_AT = "service_created_at";
	public static String KEY_SERVICE_CANCELED_AT = "service_canceled_at";
	public static String KEY_SERVICE_ADDRESS = "service_address";
	public static String KEY_SERVICE_ADDRESS_COMPLEMENT = "service_address_complement";
	public static String KEY_SERVICE_TELEPHONE = "service_telephone";
	public static String KEY_SERVICE_DATE = "service_date";
	public static String KEY_SERVICE_REMINDER = "service_reminder";	
	public static String KEY_SERVICE_LATITUDE = "service_longitude";
	public static String KEY_SERVICE_LONGITUDE = "service_latitude";
	
	
	
	/**
	 * Three message keys cover the driver ID, the sender ID and the content.
	 */
	public static String KEY_MESSAGE_DRIVER_ID = "message_driver_id";
	public static String KEY_MESSAGE_SENDER_ID = "message_sender_id";
	public static String KEY_MESSAGE_CONTENT = "message_content";
	
	/**
	 * The last and current coordinate pairs have separate keys, so both points can be held at the
	 * same time next to the value, distance, stopped time and log.
	 */
	public static String KEY_TAXIMETER_VALUE = "taximeter_value";
	public static String KEY_TAXIMETER_DISTANCE = "taximeter_distance";
	public static String KEY_TAXIMETER_STOPPED_TIME = "taximeter_stopped_time";
	public static String KEY_TAXIMETER_LAST_LATITUDE = "taximeter_last_latitude";
	public static String KEY_TAXIMETER_LAST_LONGITUDE = "taximeter_last_longitude";
	public static String KEY_TAXIMETER_CURRENT_LATITUDE = "taximeter_current_latitude";
	public static String KEY_TAXIMETER_CURRENT_LONGITUDE = "taximeter_current_longitude";	
	public static String KEY_TAXIMETER_LOG = "taximeter_log";
	
	/**
	 * Like the service group, the address group has a bare group key, address, followed by
	 * address_ prefixed fields.
	 */
	public static String KEY_ADDRESS = "address";
	public static String KEY_ADDRESS_ID = "address_id";	
	public static String KEY_ADDRESS_DIRECTION = "address_direction";
	public static String KEY_ADDRESS_COMPLEMENT = "address_complement";
	public static String KEY_ADDRESS_LATITUDE = "address_longitude";
	public static String KEY_ADDRESS_LONGITUDE = "address_latitude";	
	public static String KEY_ADDRESS_COUNTRY = "address_country";
	public static String KEY_ADDRESS_CITY = "address_city";
	public static String KEY_ADDRESS_COUNTRY_CODE = "address_country_code";	
	public static String KEY_ADDRESS_CREATED_AT = "address_created_at";	
	
	/**
	 * The driver group follows the same pattern, with driver as the group key and driver_ prefixed
	 * fields.
	 */
	public static String KEY_DRIVER = "driver";
 	public static String KEY_DRIVER_NAME = "driver_name";
 	public static String KEY_DRIVER_TAXI_PLATE = "driver_taxi_plate";
 	public static String KEY_DRIVER_PHONE_NUMBER = "driver_phone_number";
	public static String KEY_DRIVER_ADDRESS = "driver_address";
	public static String KEY_DRIVER_LATITUDE = "driver_longitude";
	public static String KEY_DRIVER_LONGITUDE = "driver_latitude";	
	
	/**
	 * Unlike the service, address and driver groups, the penalty group has no bare group key.
	 */
	public static String KEY_PENALTY_REASON = "penalty_reason";
	public static String KEY_PENALTY_TIME = "penalty_time";
	public static String KEY_PENALTY_SERVICES_AMOUNT = "penalty_services_amount";
	public static String KEY_PENALTY_DATE = "penalty_date";
	
	
	/**
	 * SERVER_URL holds a full URL with its http scheme, while SERVER_GTS_IP holds only a host and
	 * SERVER_GTS_PORT a port, so code that joins them must add its own separator.
	 */
	public static final String SERVER_URL = "http://app-server.example"; 
	public static final String SERVER_GTS_IP = "app-server.example";
	public static final int SERVER_GTS_PORT = 50247;
	
	
	
	/**
	 * This and SPLASH_TIMEOUT are boxed Integer and not final, unlike the int constants below;
	 * they can be reassigned and are unboxed wherever an int is needed.
	 */
	public static Integer NOTIFICACION_CHAT_ID = 1;
	
	public static Integer SPLASH_TIMEOUT = 3000;
	
	/**
	 * PLATAFORMA and PLATAFORMA_ID are final, but DEVICE_OS_VERSION is a plain static String that
	 * starts as the text 2 and may be overwritten at runtime.
	 */
	public static final String PLATAFORMA = "Android";
	public static final int PLATAFORMA_ID = 1;
	public static String DEVICE_OS_VERSION = "2";
	
	public static final String NIT = "0000000000";
	
	/**
	 * As a final int initialised with a literal, this is a compile-time constant that the compiler
	 * copies into every place that reads it, so any class using it must be recompiled after a
	 * change; the same holds for the port and platform ID.
	 */
	public static final int DURACION_VIBRACION = 2500;	
	
	/**
	 * This holds a raw resource ID, not the sound data, and it resolves to the sound file only
	 * when code passes it to an API that loads resources.
	 */
	public static final int SOUND_NEW_SERVICE = R.raw.nueva_carrera_corto;
	public static final int SONIDO_NUEVO_SERVICIO_DURACION = 4;
	
	
	
}
