package co.com.mibenix.geotaxi.driver;

import android.content.Context;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.json.JSONObject;

import java.io.FileReader;
import java.util.Properties;

import standin.SignInServer;

/** Test helper: logs a stand-in driver in or opens a service, through GeoTaxiDriver as the app does. */
final class Drivers {

	static final String CONDUCTOR = "conductor@geotaxi.example";
	static final String TAXIMETRO = "taximetro@geotaxi.example";
	static final String PASSWORD = "clave123";

	static GeoTaxiDriver logIn(Context context, String email) throws Exception {
		Properties drivers = new Properties();
		try (FileReader in = new FileReader(SignInServer.DATA_FILE)) {
			drivers.load(in);
		}
		GeoTaxiDriver driver = new GeoTaxiDriver(context);
		driver.setJSONUser(new JSONObject(drivers.getProperty(email + ".login")));
		driver.registerDriverSession();
		return driver;
	}

	static void openService(GeoTaxiDriver driver) {
		// These values are what the cancellation tests expect on screen: client Ana Torres, "Calle
		// 10 # 20-30" with complement "Apto 2", and type Normal.
		driver.createServiceSession("501", "Ana", "Torres", "Calle 10 # 20-30", "Apto 2", "4.6097", "-74.0817",
				"Portería", "Normal", "0", "4321", "", false, "");
	}

	private Drivers() {
	}
}
