/*
 * Checks SocketService's link with the DispatchServer: the idUsuarioSocket greeting carrying the
 * driver's ids, the stored socket id and internet flag, coord and estgps frames after a GPS
 * location, and closing on conexionPerdida or on destroy. setUp stores the session before
 * Servers.connect, so the service connects for that logged-in driver. tearDown disconnects even a
 * service that a test has already destroyed.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private GeoTaxiDriver driver;
	private ServiceController<SocketService> socket;

	@Before
	public void setUp() throws Exception {
		driver = Drivers.logIn(app, Drivers.CONDUCTOR);
		socket = Servers.connect(app);
	}

	@After
	public void tearDown() {
		Servers.disconnect(socket);
	}

	@Test
	public void connectsWithTheDriversIdsStoresTheSocketIdAndSendsCoordinates() throws Exception {
		String hello = Servers.frame("idUsuarioSocket", 1000);
		assertEquals("7", DispatchServer.field(hello, "id"));
		assertEquals("3", DispatchServer.field(hello, "idempresa"));
		assertEquals("21", DispatchServer.field(hello, "idvehiculo"));
		// The socket id only turns positive after the service handles the server's side of the
		// exchange, so it is polled.
		Servers.until(() -> driver.getSocketID() > 0, 5000);
		assertTrue(driver.hasInternet());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(4.6097);
		fix.setLongitude(-74.0817);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// A 12 s window, far longer than other waits, allows for however long the service takes
		// after the location to send a coord frame.
		String coord = Servers.frame("coord", 12000);
		assertNotNull(coord);
		assertEquals("4.6097", DispatchServer.field(coord, "lat"));
		// est is 1, the taxi state a driver has after Drivers.logIn, as the dashboard test also
		// relies on.
		assertEquals("1", DispatchServer.field(coord, "est"));
		// An estgps frame must follow within 1 s of the coord frame.
		assertNotNull(Servers.frame("estgps", 1000));
	}

	@Test
	public void conexionPerdidaClosesTheSocket() throws Exception {
		Servers.dispatch().send(DispatchServer.frame("conexionPerdida", ""));
		Servers.until(() -> !socket.get().isSocketConnectionAlive(), 5000);
	}

	@Test
	public void destroyingTheServiceClosesItsConnection() throws Exception {
		socket.destroy();
		Servers.until(() -> !socket.get().isSocketConnectionAlive(), 5000);
	}
}
