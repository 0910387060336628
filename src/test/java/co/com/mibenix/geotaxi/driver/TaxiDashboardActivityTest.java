/*
 * Covers TaxiDashboardActivity with and without a bound SocketService. With a connected service,
 * the availability buttons send estveh, swap visibility and store the new state, and a
 * central-alert choice sends asist. Without one, the buttons only show a toast. Logout confirmed
 * after a rotation stops the service, reaches the SignInServer and clears the session, and the
 * navigation buttons open their screens. dashboardWithoutSocketService makes the bind fail before
 * the screen is built.
 */
package co.com.mibenix.geotaxi.driver;

import org.robolectric.android.controller.ActivityController;
import static co.com.mibenix.geotaxi.driver.Screens.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer;
import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class TaxiDashboardActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** SocketService is not running: a bind without BIND_AUTO_CREATE connects nothing. */
	private TaxiDashboardActivity dashboardWithoutSocketService() {
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		return Robolectric.buildActivity(TaxiDashboardActivity.class).setup().get();
	}

	@Test
	public void showsTheDriverAndSwapsAvailableAndBusyOnTheServersAck() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		// Connects first so the dashboard binds to this instance; finally disconnects it even when
		// an assertion fails.
		ServiceController<SocketService> socket = Servers.connect(app);
		try {
			TaxiDashboardActivity dashboard = Robolectric.buildActivity(TaxiDashboardActivity.class).setup().get();
			assertEquals("Carlos Ramirez", ((TextView) dashboard.findViewById(R.id.txt_conductor_name)).getText().toString());
			assertEquals("TAX123", ((TextView) dashboard.findViewById(R.id.txt_vehiculo_placa)).getText().toString());
			// The internet value is shown with a leading space.
			assertEquals(" OK", ((TextView) dashboard.findViewById(R.id.txt_taxi_dashboard_internet_value)).getText().toString());
			View available = dashboard.findViewById(R.id.btn_taxi_dashboard_available);
			View busy = dashboard.findViewById(R.id.btn_taxi_dashboard_busy);

			available.performClick();
			// Available must send estveh with id 4; the button swap happens later, so visibility
			// is polled rather than read at once.
			assertEquals("4", DispatchServer.field(Servers.frame("estveh", 5000), "id"));
			Servers.until(() -> busy.getVisibility() == View.VISIBLE && available.getVisibility() == View.GONE, 5000);
			// A fresh GeoTaxiDriver reads back state 4, so the change was stored, not only shown.
			assertEquals(Integer.valueOf(4), new GeoTaxiDriver(app).getTaxiState());

			busy.performClick();
			assertEquals("1", DispatchServer.field(Servers.frame("estveh", 5000), "id"));
			Servers.until(() -> available.getVisibility() == View.VISIBLE && busy.getVisibility() == View.GONE, 5000);

			dashboard.findViewById(R.id.btn_central_alerts).performClick();
			// The second item of the central-alert dialog must send asist with id 2.
			shadowOf(dialog(dashboard, "CentralOptionValue")).clickOnItem(1);
			assertEquals("2", DispatchServer.field(Servers.frame("asist", 5000), "id"));
		} finally {
			Servers.disconnect(socket);
		}
	}

	@Test
	public void withoutTheServiceBoundTheButtonsOnlyWarn() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		TaxiDashboardActivity dashboard = dashboardWithoutSocketService();
		dashboard.findViewById(R.id.btn_taxi_dashboard_available).performClick();
		assertEquals(app.getString(R.string.txt_socket_service_no_socket_service), ShadowToast.getTextOfLatestToast());
		// Without a binder the stored state stays at 1, so the click changed nothing.
		assertEquals(Integer.valueOf(1), new GeoTaxiDriver(app).getTaxiState());
	}

	@Test
	public void logoutConfirmedAfterARotationStopsTheConnectionLogsOutAtTheServerAndClearsTheSession() throws Exception {
		SignInServer signIn = Servers.signIn();
		Drivers.logIn(app, Drivers.CONDUCTOR);
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		ActivityController<TaxiDashboardActivity> controller = Robolectric.buildActivity(TaxiDashboardActivity.class).setup();
		controller.get().findViewById(R.id.btn_logout).performClick();
		ShadowLooper.idleMainLooper();
		// The confirmation is opened and the screen recreated before answering, so the dialog must
		// come back on the new instance under its Exit tag with a working positive button.
		TaxiDashboardActivity dashboard = controller.recreate().get();
		dialog(dashboard, "Exit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// A stop is requested for SocketService even though this screen could not bind to it.
		assertEquals(new ComponentName(app, SocketService.class), shadowOf(app).getNextStoppedService().getComponent());
		// The logout request is polled because it reaches the server after the click has returned.
		Servers.until(() -> signIn.requests().contains("/server/appserver.php logout"), 10000);
		assertFalse(new GeoTaxiDriver(app).isLoggedIn());
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		TaxiDashboardActivity dashboard = dashboardWithoutSocketService();
		int[] buttons = { R.id.btn_service_history, R.id.btn_scheduled_services, R.id.btn_chat };
		Class<?>[] screens = { ServiceListActivity.class, ScheduledServiceListActivity.class, ChatActivity.class };
		// Buttons and screens are paired by index, and each click's intent is consumed before the
		// next, so every assertion sees only its own click.
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
