/*
 * Decodes raw response text in the same "gts"/"op"/"data" envelope. getOperacionJson reads just
 * the operation name, getIdOperacionJson maps names to codes 1 to 40 plus 100 for "echo", and
 * procesarJson parses the string and returns the object under "data" chosen by that code. Parsing
 * failures are swallowed: they come back as "" or null, never as exceptions. The code table is its
 * own and does not match GeoTaxiUtils from 36 upward, so codes from one class must not be fed to
 * the other.
 */
package co.com.mibenix.geotaxi.driver.library;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	static String TAG = "PROCESAR MENSAJE";

	/**
	 * Método que extrae el codigo de operación del mensaje Json retornado por
	 * la consulta.
	 * 
	 * @param rtaJson
	 * @return
	 */
	public static String getOperacionJson(String rtaJson) {
		// Returned unchanged when the text is not valid JSON or lacks "gts" or "op".
		String retorno = "";

		try {
			JSONObject json = new JSONObject(rtaJson);
			json = json.getJSONObject("gts");
			retorno = json.getString("op");
		} catch (JSONException e) {
		}

		return retorno;
	}

	/**
	 * Método que retorna el Id de la operación.
	 * 
	 * @param operacion
	 * @return
	 */
	public static int getIdOperacionJson(String operacion) {
		// 0 is returned for null, empty or unknown names; procesarJson has no case for it, so such
		// messages produce null.
		int codigo = 0;

		if (operacion != null && operacion.length() != 0) {

			// Unlike GeoTaxiUtils, each code here has exactly one name, so in procesarJson the key
			// read always equals the op value.
			if (operacion.equals("login")) {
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
			} else if (operacion.equals("postulacionServicio")) {
				codigo = 36;
			} else if (operacion.equals("aceptaServicioAck")) {
				codigo = 37;
			} else if (operacion.equals("estvehAck")) {
				codigo = 38;
			} else if (operacion.equals("conexionPerdida")) {
				codigo = 39;
			} else if (operacion.equals("crmNotificarCastigo")) {
				codigo = 40;
			} else if (operacion.equals("echo")) {
				// "echo" has no case in procesarJson, so an echo message decodes to null.
				codigo = 100;
			}

		}

		return codigo;
	}

	/**
	 * Método que procesa el JSON retornado de la consulta.
	 * 
	 * @param rtaJson
	 */
	public static JSONObject procesarJson(String rtaJson) {

		// Any JSONException below, whether from malformed text or a missing "op", "data" or
		// payload key, is caught and ends in the null at the bottom.
		try {
			// creamos el JSONObject con los datos de la respuesta.
			JSONObject json = new JSONObject(rtaJson);
			// A missing "gts" returns null at once; the outer catch would give the same result.
			try {
				json = json.getJSONObject("gts");
			} catch (JSONException e) {
				return null;
			}
			String operacion = json.getString("op");

			json = json.getJSONObject("data");

			switch (getIdOperacionJson(operacion)) {

			case 1:
				// Throws if the payload key is missing or not an object, and the outer catch turns
				// that into null.
				json = json.getJSONObject("login");
				return json;
			case 2:
				json = json.getJSONObject("idSocket");
				return json;
			case 3:
				json = json.getJSONObject("idUsuarioSocket");
				return json;
			case 4:
				json = json.getJSONObject("mensajeTexto");
				return json;
			case 5:
				json = json.getJSONObject("solicitudServicio");
				return json;
			case 6:
				json = json.getJSONObject("aceptaServicio");
				return json;
			case 7:
				json = json.getJSONObject("rechazaServicio");
				return json;
			case 8:
				json = json.getJSONObject("timeoutServicio");
				return json;
			case 9:
				json = json.getJSONObject("emergencia");
				return json;
			case 10:
				json = json.getJSONObject("historico");
				return json;
			case 11:
				json = json.getJSONObject("agenda");
				return json;
			case 12:
				json = json.getJSONObject("pasProgramado");
				return json;
			case 13:
				json = json.getJSONObject("cancelarProgramado");
				return json;
			case 14:
				json = json.getJSONObject("posponerProgramado");
				return json;
			case 15:
				json = json.getJSONObject("coord");
				return json;
			case 16:
				json = json.getJSONObject("estveh");
				return json;
			case 17:
				json = json.getJSONObject("estgps");
				return json;
			case 18:
				json = json.getJSONObject("chpwd");
				return json;
			case 19:
				json = json.getJSONObject("chpwdack");
				return json;
			case 20:
				json = json.getJSONObject("asist");
				return json;
			case 21:
				json = json.getJSONObject("asistack");
				return json;
			case 22:
				json = json.getJSONObject("sch");
				return json;
			case 23:
				json = json.getJSONObject("schack");
				return json;
			case 24:
				json = json.getJSONObject("chat");
				return json;
			case 25:
				json = json.getJSONObject("logout");
				return json;
			case 26:
				json = json.getJSONObject("logoutack");
				return json;
			case 27:
				json = json.getJSONObject("hist");
				return json;
			case 28:
				json = json.getJSONObject("histack");
				return json;
			case 29:
				json = json.getJSONObject("acre");
				return json;
			case 30:
				json = json.getJSONObject("acreack");
				return json;
			case 31:
				json = json.getJSONObject("estserv");
				return json;
			case 32:
				json = json.getJSONObject("estservack");
				return json;
			case 33:
				json = json.getJSONObject("endserv");
				return json;
			case 34:
				json = json.getJSONObject("endservack");
				return json;
			case 35:
				json = json.getJSONObject("crmNotificarCancelacionServicio");
				return json;
			case 36:
				json = json.getJSONObject("postulacionServicio");
				return json;
			case 37:
				json = json.getJSONObject("aceptaServicioAck");
				return json;
			case 38:
				json = json.getJSONObject("estvehAck");
				return json;
			case 39:
				json = json.getJSONObject("conexionPerdida");
				return json;
			case 40:
				json = json.getJSONObject("crmNotificarCastigo");
				return json;
			}
		} catch (JSONException e) {
		}

		// Reached for unknown names, "echo", and every swallowed parse error.
		return null;
	}

}
