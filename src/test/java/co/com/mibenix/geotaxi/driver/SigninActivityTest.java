/*
 * Drives SigninActivity against the shared SignInServer. It covers field rules that must block the
 * request, a registration that records the chosen country and leads to LoginActivity, a repeated
 * e-mail the server refuses, and the success dialog across a rotation and a stop. fill writes the
 * four fields and the terms box, then clicks. error reads a field's error as a String or null. The
 * fragment tagged SIGNIN is the success dialog, so its absence shows that no registration
 * completed.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SigninActivity> controller;
	private SigninActivity signin;

	@Before
	public void setUp() throws Exception {
		Servers.signIn();
		controller = Robolectric.buildActivity(SigninActivity.class).setup();
		signin = controller.get();
	}

	private EditText field(int id) {
		return (EditText) signin.findViewById(id);
	}

	private void fill(String name, String lastname, String phone, String email, boolean terms) {
		field(R.id.edit_user_name).setText(name);
		field(R.id.edit_user_lastname).setText(lastname);
		field(R.id.edit_user_phone_number).setText(phone);
		field(R.id.edit_user_email).setText(email);
		((CheckBox) signin.findViewById(R.id.checkbox_accept)).setChecked(terms);
		signin.findViewById(R.id.btn_signin).performClick();
	}

	private String error(int id) {
		CharSequence error = ((TextView) signin.findViewById(id)).getError();
		// getError returns a CharSequence, so it is converted here to compare with getString
		// results, with null kept for no error.
		return error == null ? null : error.toString();
	}

	@Test
	public void eachFieldRuleRefusesTheForm() {
		fill("", "Diaz", "3001234567", "pedro@geotaxi.example", true);
		assertEquals(app.getString(R.string.error_signin_name_required), error(R.id.edit_user_name));
		fill("Pedro", "", "3001234567", "pedro@geotaxi.example", true);
		assertEquals(app.getString(R.string.error_signin_lastname_required), error(R.id.edit_user_lastname));
		// The seven-digit number and the dashed ten-character one below break different phone
		// rules, so they must raise different messages.
		fill("Pedro", "Diaz", "3001234", "pedro@geotaxi.example", true);
		assertEquals(app.getString(R.string.error_sigin_invalid_phonenumber), error(R.id.edit_user_phone_number));
		fill("Pedro", "Diaz", "300-123-4567", "pedro@geotaxi.example", true);
		assertEquals(app.getString(R.string.error_signin_phonenumer_required), error(R.id.edit_user_phone_number));
		fill("Pedro", "Diaz", "3001234567", "pedro.geotaxi.example", true);
		assertEquals(app.getString(R.string.error_signin_invalid_email), error(R.id.edit_user_email));
		fill("Pedro", "Diaz", "3001234567", "pedro@geotaxi.example", false);
		assertEquals(app.getString(R.string.error_signin_accept_terms_required), error(R.id.checkbox_accept));
		// Idling first lets any queued dialog attach, so a null below shows that none of these
		// forms was sent.
		ShadowLooper.idleMainLooper();
		assertNull(signin.getSupportFragmentManager().findFragmentByTag("SIGNIN"));
	}

	@Test
	public void aNewDriverIsRegisteredWithTheChosenCountryAndContinuesToLogin() throws Exception {
		((Spinner) signin.findViewById(R.id.spinner_country)).setSelection(1);
		// Lets the spinner's selection callback run before the form is submitted.
		ShadowLooper.idleMainLooper();
		fill("Pedro", "Diaz", "3001234567", "pedro@geotaxi.example", true);
		Servers.until(() -> signin.getSupportFragmentManager().findFragmentByTag("SIGNIN") != null, 10000);
		// The country is read back from the server's own records, so the check covers what the
		// request carried, not only the screen.
		assertEquals("CL", Servers.signIn().registeredCountry("pedro@geotaxi.example"));

		DialogFragment success = (DialogFragment) signin.getSupportFragmentManager().findFragmentByTag("SIGNIN");
		((AlertDialog) success.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A fresh screen submits the same e-mail, which the server already holds, so the reply
		// must set the user-exists error instead of opening the dialog.
		SigninActivity again = Robolectric.buildActivity(SigninActivity.class).setup().get();
		// signin is reassigned because field() and error() read from it.
		signin = again;
		fill("Pedro", "Diaz", "3001234567", "pedro@geotaxi.example", true);
		Servers.until(() -> error(R.id.edit_user_email) != null, 10000);
		assertEquals(app.getString(R.string.error_signin_user_exists), error(R.id.edit_user_email));
	}

	@Test
	public void theSuccessDialogOutlivesLeavingOrRotatingTheScreen() throws Exception {
		SignInServer server = Servers.signIn();
		fill("Rosa", "Vega", "3005551234", "rosa@geotaxi.example", true);
		// The screen is rotated while the request is still in flight.
		signin = controller.recreate().get();
		Servers.until(() -> server.registeredCountry("rosa@geotaxi.example") != null, 10000);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The server has the registration and the app has had half a second plus an idle, yet the
		// recreated screen must hold no SIGNIN fragment.
		assertNull(signin.getSupportFragmentManager().findFragmentByTag("SIGNIN"));

		fill("Lucia", "Mora", "3007654321", "lucia@geotaxi.example", true);
		// The second submission is followed by pause, save state and stop, so the reply arrives
		// while the screen is stopped and its state is saved.
		controller.pause().saveInstanceState(new Bundle()).stop();
		Servers.until(() -> signin.getSupportFragmentManager().findFragmentByTag("SIGNIN") != null, 10000);
		// After restart, resume and recreate, the dialog restored from saved fragment state must
		// still be showing.
		signin = controller.restart().resume().recreate().get();
		ShadowLooper.idleMainLooper();
		DialogFragment success = (DialogFragment) signin.getSupportFragmentManager().findFragmentByTag("SIGNIN");
		assertTrue(success.getDialog().isShowing());
	}
}
