/*
 * Robolectric tests of TaxiServiceActivity for a driver on an accepted service. serviceScreen logs
 * in, opens a service, connects SocketService and builds the screen, keeping the driver and both
 * controllers in fields for the checks and for tearDown. Each test clicks buttons, then reads what
 * DispatchServer received through Servers.frame, which waits up to the given milliseconds for a
 * frame of one operation and gives null when none comes. It then checks the screen, the stored
 * driver state and the activities started.
 */
package co.com.mibenix.geotaxi.driver;

import android.content.ComponentName;
import org.robolectric.android.controller.ActivityController;
import static co.com.mibenix.geotaxi.driver.Screens.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class TaxiServiceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private GeoTaxiDriver driver;
	/**
	 * Null until serviceScreen connects; JUnit makes a new instance per test, so tearDown skips it
	 * where a test never connects.
	 */
	private ServiceController<SocketService> socket;
	private ActivityController<TaxiServiceActivity> screenController;

	/** A driver with an accepted service (taxi state 2), connected, on the service screen. */
	private TaxiServiceActivity serviceScreen(String email) throws Exception {
		driver = Drivers.logIn(app, email);
		Drivers.openService(driver);
		driver.setTaxiState("2");
		socket = Servers.connect(app);
		// Built last, so the screen starts with the login, the open service, taxi state 2 and the
		// socket already in place.
		screenController = Robolectric.buildActivity(TaxiServiceActivity.class).setup();
		return screenController.get();
	}

	@After
	public void tearDown() {
		if (socket != null) {
			Servers.disconnect(socket);
		}
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	/**
	 * Shared end of a finished or cancelled service: the next estveh carries id 1, the dashboard
	 * opens, the service is gone and the taxi state is 1 again.
	 */
	private void assertBackOnTheDashboard() throws Exception {
		assertEquals("1", DispatchServer.field(Servers.frame("estveh", 5000), "id"));
		Servers.opened(app, TaxiDashboardActivity.class);
		assertFalse(driver.hasAService());
		assertEquals(Integer.valueOf(1), driver.getTaxiState());
	}

	@Test
	public void arrivedAboardAndFinishFollowTheServersAcks() throws Exception {
		TaxiServiceActivity screen = serviceScreen(Drivers.CONDUCTOR);
		assertEquals("Cliente: Ana Torres", ((TextView) screen.findViewById(R.id.txt_taxi_service_client_name)).getText().toString());
		assertEquals("Calle 10 # 20-30", ((TextView) screen.findViewById(R.id.txt_taxi_service_service_address)).getText().toString());
		assertEquals("Tipo: Normal", ((TextView) screen.findViewById(R.id.txt_taxi_service_service_type)).getText().toString());
		assertEquals("Observación: Portería", ((TextView) screen.findViewById(R.id.txt_taxi_service_service_observation)).getText().toString());

		// Arriving sends estserv with est 2; DispatchServer answers estserv only for est 3, so the
		// aboard button shows with no ack.
		click(screen, R.id.btn_taxi_service_waiting_client);
		String arrived = Servers.frame("estserv", 5000);
		assertEquals("2", DispatchServer.field(arrived, "est"));
		assertEquals("1", DispatchServer.field(arrived, "flagLlegada"));
		assertEquals(View.VISIBLE, visibility(screen, R.id.btn_taxi_service_aboard));

		click(screen, R.id.btn_taxi_service_aboard);
		assertEquals("3", DispatchServer.field(Servers.frame("estserv", 5000), "est"));
		// Aboard sends est 3, which DispatchServer acks; the finish button is awaited for up to 5
		// s rather than checked at once.
		Servers.until(() -> visibility(screen, R.id.btn_taxi_service_finish) == View.VISIBLE, 5000);
		assertEquals(Integer.valueOf(3), driver.getServiceState());

		click(screen, R.id.btn_taxi_service_finish);
		assertEquals("0", DispatchServer.field(Servers.frame("endserv", 5000), "tax"));
		assertBackOnTheDashboard();
	}

	@Test
	public void cancelWithAReasonSendsAcreAndTheAckReturnsToTheDashboard() throws Exception {
		TaxiServiceActivity screen = serviceScreen(Drivers.CONDUCTOR);
		click(screen, R.id.btn_taxi_service_cancel);
		// Idled so the reason dialog is up before recreation; it is then found by tag on the new
		// screen, so it must survive recreating.
		ShadowLooper.idleMainLooper();
		screen = screenController.recreate().get();
		shadowOf(dialog(screen, "ReasonCancelService")).clickOnItem(0);
		// The first reason sends acre for service 501, and its acreack ends the service as a
		// finish does.
		assertEquals("501", DispatchServer.field(Servers.frame("acre", 5000), "id"));
		assertBackOnTheDashboard();
	}

	@Test
	public void aDriverWhoMustAskTheCodeIsRefusedAWrongOneAndFinishesWithTheTaximeter() throws Exception {
		TaxiServiceActivity screen = serviceScreen(Drivers.TAXIMETRO);
		click(screen, R.id.btn_taxi_service_waiting_client);
		// The arrival's frame is taken here, so the check after the loop sees only the aboard
		// frame.
		Servers.frame("estserv", 5000);

		// A wrong code, then the right one; the wrong-code toast is still the latest afterwards,
		// so the right one showed none.
		String[] codes = { "1111", "4321" };
		for (String code : codes) {
			click(screen, R.id.btn_taxi_service_aboard);
			AlertDialog ask = dialog(screen, "RequestCode");
			((EditText) ask.findViewById(R.id.edit_dialog_taxi_service_verification_code_code)).setText(code);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(app.getString(R.string.txt_taxi_service_dialog_verification_code_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals("3", DispatchServer.field(Servers.frame("estserv", 5000), "est"));
		// No second estserv within 500 ms: the wrong code sent nothing.
		assertNull(Servers.frame("estserv", 500));
		Servers.until(() -> visibility(screen, R.id.btn_taxi_service_finish) == View.VISIBLE, 5000);

		click(screen, R.id.btn_taxi_service_finish);
		// This driver's finish starts FinishTaxiServiceActivity for a result with the taximeter
		// value; RESULT_OK back from it opens the dashboard.
		Intent finish = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FinishTaxiServiceActivity.class.getName(), finish.getComponent().getClassName());
		assertTrue(finish.hasExtra(GeoTaxiConfig.KEY_TAXIMETER_VALUE));
		shadowOf(screen).receiveResult(finish, Activity.RESULT_OK, null);
		assertEquals(TaxiDashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seeRouteOpensAMapsUrlFromTheDriverToTheClient() throws Exception {
		TaxiServiceActivity screen = serviceScreen(Drivers.CONDUCTOR);
		click(screen, R.id.btn_taxi_service_see_route);
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// From SocketService's current position to the service's point, 4.6097,-74.0817.
		assertEquals("http://maps.google.com/maps?saddr=" + socket.get().getLatitude() + "," + socket.get().getLongitude()
				+ "&daddr=4.6097,-74.0817", route.getDataString());
	}

	@Test
	public void beforeTheSocketServiceIsBoundTheRouteOnlyWarnsAndTheAcksStillEndTheService() throws Exception {
		driver = Drivers.logIn(app, Drivers.CONDUCTOR);
		// Declared before any screen is built, so no screen in the loop can bind SocketService.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		String[] acks = { "taxiservicefinishedack", "taxiservicecanceledack" };
		// State 4 goes with the finished ack and 6 with the cancelled one; each round reopens the
		// service first.
		int[] states = { 4, 6 };
		for (int i = 0; i < acks.length; i++) {
			Drivers.openService(driver);
			TaxiServiceActivity screen = Robolectric.buildActivity(TaxiServiceActivity.class).setup().get();
			click(screen, R.id.btn_taxi_service_see_route);
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(app.getString(R.string.txt_socket_service_no_socket_service), ShadowToast.getTextOfLatestToast());

			app.sendBroadcast(new Intent("co.com.mibenix.geotaxi.driver." + acks[i]).putExtra(GeoTaxiConfig.KEY_SERVICE_STATE, states[i]));
			// Broadcasts reach receivers on the main looper, so it is idled before the check.
			ShadowLooper.idleMainLooper();
			assertFalse(driver.hasAService());
		}
	}
}
