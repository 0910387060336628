/*
 * Covers a service offer pushed over the socket as a solicitudServicio frame. It checks the offer
 * screen and accepting, which sends aceptaServicio and opens the service screen on the ack. It
 * also checks rejecting with reason 99, the offer's timeout, and an offer arriving while a service
 * is open. Each test logs in CONDUCTOR and connects SocketService, disconnecting afterwards.
 */
package co.com.mibenix.geotaxi.driver;

import android.content.ComponentName;
import static co.com.mibenix.geotaxi.driver.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class IncomingServiceActivityTest {

	/**
	 * The offer for service 501 uses the same client, address and coordinates as
	 * Drivers.openService, with an empty observation.
	 */
	static final String REQUEST = DispatchServer.frame("solicitudServicio", "\"idservicio\":\"501\",\"cedpernat\":\"0\","
			+ "\"nombres\":\"Ana\",\"apellidos\":\"Torres\",\"direccion\":\"Calle 10 # 20-30\",\"complemento\":\"Apto 2\","
			+ "\"observacion\":\"\",\"tipo\":\"Normal\",\"codigo\":\"4321\",\"vale\":\"0\",\"lat\":\"4.6097\",\"lon\":\"-74.0817\",\"codvale\":\"\"");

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

	/**
	 * Sends the offer and returns the screen it starts.
	 */
	private IncomingServiceActivity request() throws Exception {
		Servers.dispatch().send(REQUEST);
		return Servers.opened(app, IncomingServiceActivity.class);
	}

	@Test
	public void acceptedServiceIsStoredAndOpensTheServiceScreenOnTheAck() throws Exception {
		IncomingServiceActivity incoming = request();
		assertEquals("Cliente: Ana Torres", text(incoming, R.id.txt_incoming_service_client_name));
		// The address is shortened: "Calle 10 # 20-30" keeps its first 13 characters and gains
		// "...".
		assertEquals("Calle 10 # 20...", text(incoming, R.id.txt_incoming_service_address));
		assertEquals("Apto 2", text(incoming, R.id.txt_incoming_service_address_complement));
		assertEquals("Tipo: Normal", text(incoming, R.id.txt_incoming_service_type));
		// An empty observation shows as "Sin observaciones".
		assertEquals("Observación: Sin observaciones", text(incoming, R.id.txt_incoming_service_observation));

		incoming.findViewById(R.id.btn_incoming_service_accept).performClick();
		// After accept, a status view stays visible while the server's ack is awaited.
		assertEquals(View.VISIBLE, incoming.findViewById(R.id.view_acknowledge_status).getVisibility());
		String accept = Servers.frame("aceptaServicio", 5000);
		assertEquals("501", DispatchServer.field(accept, "idservicio"));
		assertEquals("7", DispatchServer.field(accept, "idusuario"));

		// The service screen opens only after the dispatch server's ack; the session then holds
		// service 501 with taxi state 2, and the service is stored for driver 7.
		Servers.opened(app, TaxiServiceActivity.class);
		assertTrue(driver.hasAService());
		assertEquals(Integer.valueOf(501), driver.getServiceID());
		assertEquals(Integer.valueOf(2), driver.getTaxiState());
		MyTaxiService stored = new GeoTaxiSQLiteHelper(app).getAllServices(7).get(0);
		assertEquals(501, stored.getServiceID());
		assertEquals("Calle 10 # 20-30", stored.getServiceAddress());
	}

	@Test
	public void rejectSendsReason99() throws Exception {
		IncomingServiceActivity incoming = request();
		incoming.findViewById(R.id.btn_incoming_service_reject).performClick();
		assertEquals("99", DispatchServer.field(Servers.frame("rechazaServicio", 5000), "motivorechazo"));
		assertTrue(incoming.isFinishing());
		assertTrue(!driver.hasAService());
	}

	@Test
	public void rejectBeforeTheSocketServiceIsBoundStillClosesTheOffer() throws Exception {
		// With SocketService unbindable, reject has no socket to send through, yet the offer
		// screen still finishes.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		IncomingServiceActivity incoming = request();
		incoming.findViewById(R.id.btn_incoming_service_reject).performClick();
		assertTrue(incoming.isFinishing());
	}

	@Test
	public void theCountdownsEndSendsTimeout() throws Exception {
		IncomingServiceActivity incoming = request();
		// Advancing the main looper by 15 seconds runs out the offer's countdown, which sends
		// timeoutServicio for 501 and closes the screen.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals("501", DispatchServer.field(Servers.frame("timeoutServicio", 5000), "idservicio"));
		assertTrue(incoming.isFinishing());
	}

	@Test
	public void aRequestWhileAServiceIsOpenIsRejectedWith99AndOpensNothing() throws Exception {
		// With service 501 already open, the new offer is rejected at once with reason 99 and no
		// screen is started.
		Drivers.openService(driver);
		Servers.dispatch().send(REQUEST);
		assertEquals("99", DispatchServer.field(Servers.frame("rechazaServicio", 5000), "motivorechazo"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
