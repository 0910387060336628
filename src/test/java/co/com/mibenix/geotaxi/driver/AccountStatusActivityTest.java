package co.com.mibenix.geotaxi.driver;

import static co.com.mibenix.geotaxi.driver.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStatusActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheServersFiguresForTheLoggedInDriver() throws Exception {
		Servers.signIn();
		Drivers.logIn(app, Drivers.CONDUCTOR);
		AccountStatusActivity screen = Robolectric.buildActivity(AccountStatusActivity.class).setup().get();
		// The figures load in the background, so the test polls for up to 10 seconds until the
		// form is visible before reading any label.
		Servers.until(() -> screen.findViewById(R.id.account_status_form).getVisibility() == View.VISIBLE, 10000);

		assertEquals("Carlos Ramirez", text(screen, R.id.txt_account_name));
		assertEquals("$35000", text(screen, R.id.txt_account_balance));
		assertEquals("Última recarga: $50000", text(screen, R.id.txt_account_last_charge_amount));
		// Expected dates go through the same GeoTaxiUtils.DateToHumanDate call, so the check does
		// not hang on the human date format.
		assertEquals("Fecha última recarga: " + GeoTaxiUtils.DateToHumanDate("2026-12-01 10:00:00", 0),
				text(screen, R.id.txt_account_last_charge_date));
		assertEquals("Estado: Activo", text(screen, R.id.txt_account_status));
		assertEquals("Servicios: 12", text(screen, R.id.txt_account_counter));
		assertEquals("Fecha de creación: " + GeoTaxiUtils.DateToHumanDate("2026-01-15 08:30:00", 0),
				text(screen, R.id.txt_account_creation_date));
	}

}
