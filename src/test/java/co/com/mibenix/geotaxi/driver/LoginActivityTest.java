/*
 * Drives LoginActivity under Robolectric against the SignInServer from Servers.signIn. It covers
 * form validation, a sign-in that stores the session and starts SocketService and the dashboard,
 * the dialogs for a wrong password, an older app version and a silent server, and the shortcut for
 * a driver already logged in. setUp starts the server before building the activity, so any test
 * can submit at once. logIn fills both fields and clicks. dialogMessage polls the fragment
 * manager, because the reply is handled after the click returns.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<LoginActivity> controller;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		Servers.signIn();
		// The device id is set before setup() runs the activity's lifecycle, so it is already in
		// place during creation.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
	}

	private void logIn(String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.log_in_button).performClick();
	}

	private String dialogMessage(String tag) throws InterruptedException {
		// Waits up to 10 s, idling the main looper, because the dialog is added only once the
		// server's reply is handled; Servers.until fails the test by assertion if it never
		// appears.
		Servers.until(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
		DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
		// The message is read through the AlertDialog shadow, so a dialog of any other class would
		// throw ClassCastException here.
		return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
	}

	@Test
	public void theFormRefusesMissingOrShortFieldsAndSendsNothing() {
		logIn("", "clave123");
		assertEquals(app.getString(R.string.error_login_email_required), ((EditText) login.findViewById(R.id.email)).getError());
		logIn(Drivers.CONDUCTOR, "");
		assertEquals(app.getString(R.string.error_login_password_required), ((EditText) login.findViewById(R.id.password)).getError());
		logIn(Drivers.CONDUCTOR, "abc");
		assertEquals(app.getString(R.string.error_login_invalid_password), ((EditText) login.findViewById(R.id.password)).getError());
		// After three refused submissions the form is still visible and the progress view is still
		// gone, which is how these checks show that no request was started.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_status).getVisibility());
	}

	@Test
	public void rightPasswordStoresTheSessionStartsSocketServiceAndOpensTheDashboard() throws Exception {
		logIn(Drivers.CONDUCTOR, Drivers.PASSWORD);
		// Polled rather than read once, because the started activity appears only after the
		// asynchronous sign-in reply is processed.
		Servers.until(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		assertEquals(TaxiDashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A new GeoTaxiDriver built on the application reads the session, so these values come
		// from what the login stored, not from the activity's own objects.
		GeoTaxiDriver driver = new GeoTaxiDriver(app);
		assertEquals(true, driver.isLoggedIn());
		assertEquals("Carlos Ramirez", driver.getDriverFullName());
		assertEquals(Integer.valueOf(7), driver.getUserID());
		assertEquals(Integer.valueOf(1), driver.getTaxiState());
		// A delta of 0 makes these fare checks exact floating-point equality.
		assertEquals(2500, driver.getBanderazo(), 0);
		assertEquals(4200, driver.getTarifaMinima(), 0);
		assertEquals(4, driver.getIntervaloNormalGPSTaximetro());
		assertEquals(2, driver.getIntervaloRapidoGPSTaximetro());
	}

	@Test
	public void wrongPasswordShowsTheServersReasonAlsoAfterARotation() throws Exception {
		logIn(Drivers.CONDUCTOR, "otraclave");
		assertEquals("Usuario o clave incorrectos", dialogMessage("UnknownError"));
		// recreate() replaces the activity as a configuration change would; login is reassigned
		// because dialogMessage reads from this field and would otherwise query the destroyed
		// instance.
		login = controller.recreate().get();
		assertEquals("Usuario o clave incorrectos", dialogMessage("UnknownError"));
		assertEquals(false, new GeoTaxiDriver(app).isLoggedIn());
		// A null next activity shows that the refused attempt opened no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anOldAppVersionShowsTheNewVersionDialog() throws Exception {
		// The installed versionCode is set to 5 before the request, and the NewVersion dialog
		// asserted below is the app's answer to that value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
		logIn(Drivers.CONDUCTOR, Drivers.PASSWORD);
		assertEquals(app.getString(R.string.txt_login_new_version_dialog_fragment_message), dialogMessage("NewVersion"));
		assertEquals(false, new GeoTaxiDriver(app).isLoggedIn());
	}

	@Test
	public void noServerShowsTheNoResponseDialog() throws Exception {
		// Stops the shared server so the request gets no reply; finally restarts it because
		// Servers keeps it in a static field that later tests reuse.
		Servers.stopSignIn();
		try {
			logIn(Drivers.CONDUCTOR, Drivers.PASSWORD);
			assertEquals(app.getString(R.string.txt_login_error_no_server_response), dialogMessage("UnknownError"));
		} finally {
			Servers.signIn();
		}
	}

	@Test
	public void aLoggedInDriverGoesStraightToTheDashboard() throws Exception {
		// With a session already stored, building LoginActivity must finish it immediately and
		// start the dashboard without any click.
		Drivers.logIn(app, Drivers.CONDUCTOR);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(true, again.isFinishing());
		assertEquals(TaxiDashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
