/*
 * Static helpers for a JSON message envelope of the form {"gts":{"op":name,"data":{key:{...}}}},
 * plus MD5 hex hashing and date reformatting. getIdOperacionJson turns an operation name into an
 * integer code. procesarJson uses that code to pick which object to pull out of "data", and
 * crearJson uses it only to decide whether a name may be wrapped at all. Nothing here holds state:
 * the shared listener, like the other members, is stateless.
 */
package co.com.mibenix.geotaxi.driver.library;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.media.MediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoTaxiUtils {

	// Releases an alert's player once its sound has played
	public static final MediaPlayer.OnCompletionListener RELEASE_PLAYER = new MediaPlayer.OnCompletionListener() {
		// Because the listener keeps no state, one static instance can be attached to every
		// player; the player must not be used again after this runs.
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};

	// metodo usado para convertir un string en su hash MD5
	public static String StringToMD5(String string) {
		// Stays empty for null or empty input and if MD5 is unavailable, so callers cannot tell
		// these cases apart from the result.
		String retorno = "";

		if (string != null) {
			int length = string.length();

			String cadena = "";

			try {
				if (length > 0) {
					MessageDigest digest = MessageDigest.getInstance("MD5");

					// getBytes() uses the platform default charset, so non-ASCII text can hash
					// differently where that default differs.
					digest.update(string.getBytes());

					byte messageDigest[] = digest.digest();

					StringBuffer hexString = new StringBuffer();
					for (int i = 0; i < messageDigest.length; i++) {
						// Masking with 0xFF turns the signed byte into 0..255; without it byte -1
						// would print as "ffffffff" instead of "ff".
						cadena = Integer.toHexString(0xFF & messageDigest[i]);
						// toHexString drops leading zeros, so 0x0A gives "a", which is padded to
						// "0a"; this keeps the 16-byte digest at exactly 32 hex characters.
						while (cadena.length() < 2) {
							cadena = "0" + cadena;
						}
						hexString.append(cadena);
					}

					retorno = hexString.toString();
				}
			} catch (NoSuchAlgorithmException nsae) {
				// must catch!
			}
		}
		
		return retorno;
	}

	/**
	 * Swaps four English month abbreviations for Spanish ones; every occurrence is replaced,
	 * matching is case-sensitive, and all other text passes through unchanged. A null date throws
	 * NullPointerException.
	 */
	public static String TranslateDate(String date){
		
		
		String nuevodate = date.replace("Jan","Ene");
		nuevodate = nuevodate.replace("Apr","Abr");
		nuevodate = nuevodate.replace("Aug","Ago");
		nuevodate = nuevodate.replace("Dec","Dic");

		return nuevodate;
	}
	
	
  public static String DateToHumanDate(String standarddate, int formtattype) {
	  
	  // Input must follow this exact pattern, for example "2014-01-05 14:30:00".
	  SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  
	  Date parsed = null; 
	  
	  // Placeholder returned unchanged when parsing fails.
	  String formateddate = "00/00/0000 00:00:00";
	  
	  try {
		  parsed = date.parse(standarddate);
	  }catch(ParseException pe) {
		  
		  return formateddate;
 	 	  
	  }
	  
	  // formtattype selects the output: 0 is date only, 1 is date and time, 2 is time only. Any
	  // other value throws ArrayIndexOutOfBoundsException, which is not caught here.
	  DateFormat[] formats = new DateFormat[3];
	  
      // These formatters use the default locale and default style, so the text varies by device;
      // under an English locale, index 0 gives something like "Jan 5, 2014", which then becomes
      // "Ene 5, 2014".
      formats[0] = DateFormat.getDateInstance();
      formats[1] = DateFormat.getDateTimeInstance();
      formats[2] = DateFormat.getTimeInstance();
      
      
      
      DateFormat df = formats[formtattype];
      
      String humandate = df.format(parsed);     
      
      formateddate = TranslateDate(humandate);
      
	  return formateddate;
	 
  }
	  
	
	
	// metodo que retorna el Id de la operacion json
	public static int getIdOperacionJson(String operacion) {
		// 0 means no match: null, empty and unknown names all get it, and crearJson refuses to
		// build anything for it.
		int codigo = 0;

		if (operacion != null && operacion.length() != 0) {

			// Names are not unique per code: "logincli" and "login" both give 1, and "regcli" and
			// "idSocket" both give 2. procesarJson therefore reads the "login" key for a
			// "logincli" message and the "idSocket" key for "regcli".
			if (operacion.equals("logincli")) {
				codigo = 1;
			} else if (operacion.equals("regcli")) {
				codigo = 2;
			} else if (operacion.equals("login")) {
				codigo = 1;
			} else if (operacion.equals("idSocket")) {
				codigo = 2;
			} else if (operacion.equals("idUsuarioSocket")) {
				codigo = 3;
			} else if (operacion.equals("mensajeTexto")) {
				codigo = 4;
			} else if (operacion.equals("solicitudServicio")) {
				codigo = 5;
			} else if (operacion.equals("aceptaServicio")) {
				codigo = 6;
			} else if (operacion.equals("rechazaServicio")) {
				codigo = 7;
			} else if (operacion.equals("timeoutServicio")) {
				codigo = 8;
			} else if (operacion.equals("emergencia")) {
				codigo = 9;
			} else if (operacion.equals("historico")) {
				codigo = 10;
			} else if (operacion.equals("agenda")) {
				codigo = 11;
			} else if (operacion.equals("pasProgramado")) {
				codigo = 12;
			} else if (operacion.equals("cancelarProgramado")) {
				codigo = 13;
			} else if (operacion.equals("posponerProgramado")) {
				codigo = 14;
			} else if (operacion.equals("coord")) {
				codigo = 15;
			} else if (operacion.equals("estveh")) {
				codigo = 16;
			} else if (operacion.equals("estgps")) {
				codigo = 17;
			} else if (operacion.equals("chpwd")) {
				codigo = 18;
			} else if (operacion.equals("chpwdack")) {
				codigo = 19;
			} else if (operacion.equals("asist")) {
				codigo = 20;
			} else if (operacion.equals("asistack")) {
				codigo = 21;
			} else if (operacion.equals("sch")) {
				codigo = 22;
			} else if (operacion.equals("schack")) {
				codigo = 23;
			} else if (operacion.equals("chat")) {
				codigo = 24;
			} else if (operacion.equals("logout")) {
				codigo = 25;
			} else if (operacion.equals("logoutack")) {
				codigo = 26;
			} else if (operacion.equals("hist")) {
				codigo = 27;
			} else if (operacion.equals("histack")) {
				codigo = 28;
			} else if (operacion.equals("acre")) {
				codigo = 29;
			} else if (operacion.equals("acreack")) {
				codigo = 30;
			} else if (operacion.equals("estserv")) {
				codigo = 31;
			} else if (operacion.equals("estservack")) {
				codigo = 32;
			} else if (operacion.equals("endserv")) {
				codigo = 33;
			} else if (operacion.equals("endservack")) {
				codigo = 34;
			} else if (operacion.equals("crmNotificarCancelacionServicio")) {
				codigo = 35;
			} else if (operacion.equals("aceptaPostulacion")) {
				codigo = 36;
			} else if (operacion.equals("rechazaPostulacion")) {
				codigo = 37;
			} else if (operacion.equals("timeoutPostulacion")) {
				codigo = 38;
			} else if (operacion.equals("reasignarUsuario")) {
				// procesarJson has no case for "echo" (100), so that message comes back as null
				// there. The numbering from 36 up differs from Utils.getIdOperacionJson.
				codigo = 39;
			} else if (operacion.equals("echo")) {
				codigo = 100;
			} 

		}

		return codigo;
	}

	/**
	 * Expects the parsed envelope. A null argument is dereferenced before the try and is not
	 * caught.
	 */
	public static JSONObject procesarJson(JSONObject rtaJson) {

		// Stays null when the code has no case (0 for unknown names, 100 for "echo") or when any
		// lookup below fails.
		JSONObject rta = null;

		try {
			// Throws JSONException, which is caught below, if "gts", "op" or "data" is absent or
			// has the wrong type.
			JSONObject json = rtaJson.getJSONObject("gts");
				String operacion = json.getString("op");
				json = json.getJSONObject("data");
			
				switch (getIdOperacionJson(operacion)) {
	
				case 1:
					// getJSONObject throws if the key is missing or not an object; the catch then
					// leaves rta null.
					rta = json.getJSONObject("login");
					break;
				case 2:
					rta = json.getJSONObject("idSocket");
					break;
				case 3:
					rta = json.getJSONObject("idUsuarioSocket");
					break;
				case 4:
					rta = json.getJSONObject("mensajeTexto");
					break;
				case 5:
					rta = json.getJSONObject("solicitudServicio");
					break;
				case 6:
					rta = json.getJSONObject("aceptaServicio");
					break;
				case 7:
					rta = json.getJSONObject("rechazaServicio");
					break;
				case 8:
					rta = json.getJSONObject("timeoutServicio");
					break;
				case 9:
					rta = json.getJSONObject("emergencia");
					break;
				case 10:
					rta = json.getJSONObject("historico");
					break;
				case 11:
					rta = json.getJSONObject("agenda");
					break;
				case 12:
					rta = json.getJSONObject("pasProgramado");
					break;
				case 13:
					rta = json.getJSONObject("cancelarProgramado");
					break;
				case 14:
					rta = json.getJSONObject("posponerProgramado");
					break;
				case 15:
					rta = json.getJSONObject("coord");
					break;
				case 16:
					rta = json.getJSONObject("estveh");
					break;
				case 17:
					rta = json.getJSONObject("estgps");
					break;
				case 18:
					rta = json.getJSONObject("chpwd");
					break;
				case 19:
					rta = json.getJSONObject("chpwdack");
					break;
				case 20:
					rta = json.getJSONObject("asist");
					break;
				case 21:
					rta = json.getJSONObject("asistack");
					break;
				case 22:
					rta = json.getJSONObject("sch");
					break;
				case 23:
					rta = json.getJSONObject("schack");
					break;
				case 24:
					rta = json.getJSONObject("chat");
					break;
				case 25:
					rta = json.getJSONObject("logout");
					break;
				case 26:
					rta = json.getJSONObject("logoutack");
					break;
				case 27:
					rta = json.getJSONObject("hist");
					break;
				case 28:
					rta = json.getJSONObject("histack");
					break;
				case 29:
					rta = json.getJSONObject("acre");
					break;
				case 30:
					rta = json.getJSONObject("acreack");
					break;
				case 31:
					rta = json.getJSONObject("estserv");
					break;
				case 32:
					rta = json.getJSONObject("estservack");
					break;
				case 33:
					rta = json.getJSONObject("endserv");
					break;
				case 34:
					rta = json.getJSONObject("endservack");
					break;
				case 35:
					rta = json.getJSONObject("crmNotificarCancelacionServicio");
					break;
				case 36:
					rta = json.getJSONObject("aceptaPostulacion");
					break;
				case 37:
					rta = json.getJSONObject("rechazaPostulacion");
					break;
				case 38:
					rta = json.getJSONObject("timeoutPostulacion");
					break;
				case 39:
					rta = json.getJSONObject("reasignarUsuario");
					break;
			}
		} catch (JSONException e) {
			// Errors are only printed to stderr; callers see them solely as a null return.
			System.err.println("Error procesando JSON:");
			System.err.println(e.getMessage());
		}

		return rta;
	}

	// metodo que crea una cadena md5
	public static String getMd5(String string) {
		// Same algorithm as StringToMD5, giving identical output for the same input, including the
		// empty string for null or empty text instead of a digest.
		String retorno = "";

		if (string != null) {
			int length = string.length();

			String cadena = "";

			try {
				if (length > 0) {
					MessageDigest digest = MessageDigest.getInstance("MD5");

					digest.update(string.getBytes());

					byte messageDigest[] = digest.digest();

					StringBuffer hexString = new StringBuffer();
					for (int i = 0; i < messageDigest.length; i++) {
						cadena = Integer.toHexString(0xFF & messageDigest[i]);
						while (cadena.length() < 2) {
							cadena = "0" + cadena;
						}
						hexString.append(cadena);
					}

					retorno = hexString.toString();
				}
			} catch (NoSuchAlgorithmException nsae) {
				// must catch!
			}
		}

		return retorno;
	}

	// metodo que crea el formato json para enviar al servidor.
	public static String crearJson(String operacion, String atributos) {

		// The code acts only as a gate here: any name getIdOperacionJson does not know yields "",
		// and the name itself, not the code, becomes the inner key.
		int codigoOperacion = getIdOperacionJson(operacion);
		String retorno = "";
		if (codigoOperacion > 0) {
			// Built by plain concatenation with no escaping, so atributos must already be valid
			// comma-separated "key":value pairs. For example, crearJson("coord",
			// "\"lat\":1,\"lon\":2") gives
			// {"gts":{"op":"coord","data":{"coord":{"lat":1,"lon":2}}}}.
			retorno = "{\"gts\":{";
			retorno += "\"op\":\"" + operacion + "\",";
			retorno += "\"data\":{";
			retorno += "\"" + operacion + "\":{";
			retorno += atributos;
			// Closes the inner operation object.
			retorno += "}";
			// Closes "data".
			retorno += "}";
			// Closes "gts" and the outer object; the opening braces and these closers must stay
			// balanced.
			retorno += "}}";
		}

		return retorno;
	}

}
