/*
 * Stand-in for the dispatch company's sign-in and accounts server (crm.dispatch.example and the
 * reachability host crm.server.example), which can't be had. It serves the app's requests from the
 * drivers in drivers.properties beside it:
 *   POST /login.php                                   checks the password's serie and the app version
 *   POST /server/appserver.php  post=registro-conductor adds a new driver (answer not JSON), or a JSON error
 *   POST /server/appserver.php  post=estado-cuenta      the driver's account figures
 *   POST /server/appserver.php  post=logout             a JSON acknowledgement
 *   GET  /                                            200, for the reachability check
 * Run on its own (port 80 needs root): java stubs/servers/standin/SignInServer.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SignInServer {

	public static final String DATA_FILE = "stubs/servers/standin/drivers.properties";

	private final Properties drivers = new Properties();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	public SignInServer(String dataFile) throws IOException {
		try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			drivers.load(in);
		}
	}

	public SignInServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		System.out.println("[sign-in] " + exchange.getRequestMethod() + " " + path + " " + form.get("post"));
		String answer;
		synchronized (this) {
			requests.add(path + " " + form.getOrDefault("post", ""));
			if (path.equals("/login.php")) {
				answer = login(form);
			} else if (path.equals("/server/appserver.php")) {
				answer = appServer(form);
			} else {
				answer = "GeoTaxi";
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String login(Map<String, String> form) {
		String email = form.getOrDefault("username", "");
		String passwordMd5 = drivers.getProperty(email + ".password_md5");
		String session = form.getOrDefault("session", "");
		if (passwordMd5 == null
				|| !md5(session.toUpperCase() + passwordMd5.toUpperCase()).toUpperCase().equals(form.get("serie"))) {
			return loginAnswer("\"resultado\":\"0\",\"motivo\":\"Usuario o clave incorrectos\"");
		}
		if (versionCode(form.getOrDefault("version", "0")) < versionCode(drivers.getProperty("min_version", "0"))) {
			return loginAnswer("\"resultado\":\"0\",\"nuevaversion\":\"1\",\"motivo\":\"Debe actualizar la aplicacion\"");
		}
		String fields = drivers.getProperty(email + ".login");
		return loginAnswer("\"resultado\":\"1\"," + fields.substring(1, fields.length() - 1));
	}

	private String appServer(Map<String, String> form) {
		String post = form.getOrDefault("post", "");
		if (post.equals("registro-conductor")) {
			String email = form.getOrDefault("email_conductor", "");
			if (drivers.containsKey(email + ".id")) {
				return "{\"error\":\"El usuario ya existe\"}";
			}
			drivers.setProperty(email + ".id", String.valueOf(100 + drivers.size()));
			drivers.setProperty(email + ".name", form.getOrDefault("nombre_conductor", ""));
			drivers.setProperty(email + ".phone", form.getOrDefault("telefono_conductor", ""));
			drivers.setProperty(email + ".country", form.getOrDefault("pais_conductor", ""));
			System.out.println("[sign-in] registered " + email + " from " + form.get("pais_conductor"));
			return "registrado";
		}
		if (post.equals("estado-cuenta")) {
			for (String key : drivers.stringPropertyNames()) {
				if (key.endsWith(".id") && drivers.getProperty(key).equals(form.get("idUsuario"))) {
					String account = drivers.getProperty(key.substring(0, key.length() - 3) + ".account");
					if (account != null) {
						return "{\"gts\":" + account + "}";
					}
				}
			}
			return "{\"error\":\"Usuario desconocido\"}";
		}
		if (post.equals("logout")) {
			return "{\"gts\":{\"op\":\"logout\",\"idusuario\":\"" + form.get("idusuario") + "\",\"resultado\":\"1\"}}";
		}
		return "{\"error\":\"Operacion desconocida\"}";
	}

	/** Each request handled so far, as its path and its post field. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The country a registered driver chose, or null for an unknown email. */
	public synchronized String registeredCountry(String email) {
		return drivers.getProperty(email + ".country");
	}

	private static String loginAnswer(String members) {
		return "{\"gts\":{\"op\":\"login\",\"data\":{\"login\":{" + members + "}}}}";
	}

	private static int versionCode(String version) {
		String[] parts = version.split("\\.");
		return Integer.parseInt(parts[parts.length - 1]);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		new SignInServer(args.length > 0 ? args[0] : DATA_FILE).start(80);
		System.out.println("Sign-in stand-in listening on 127.0.0.1:80");
	}

}
