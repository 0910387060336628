/*
 * Exercises the fare screen for the TAXIMETRO driver. Each test opens service 501 with taxi state
 * 2 and service state 3, connects SocketService, and builds FinishTaxiServiceActivity with a
 * taximeter value and a stored start hour. The totals trace the fare rules: the minimum raises
 * 3000 to 4200, airport adds 3900, call adds 500 and night adds 1900. By hour charges 24000 per
 * hour since the start.
 */
package co.com.mibenix.geotaxi.driver;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class FinishTaxiServiceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private GeoTaxiDriver driver;
	private ServiceController<SocketService> socket;

	@Before
	public void setUp() throws Exception {
		driver = Drivers.logIn(app, Drivers.TAXIMETRO);
		Drivers.openService(driver);
		driver.setTaxiState("2");
		driver.setServiceState("3");
		socket = Servers.connect(app);
	}

	@After
	public void tearDown() {
		Servers.disconnect(socket);
	}

	/** The service started today at this hour, so the night surcharge does not hang on the clock. */
	private FinishTaxiServiceActivity finishScreen(double taximeter, String startHour) {
		// The start is today at the given hour, so only the hour decides night or day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Overwrites the start time that openService stored, in the preferences file the session
		// is read from.
		app.getSharedPreferences("GEOTAXIDRIVERPref", Context.MODE_PRIVATE).edit()
				.putString(GeoTaxiConfig.KEY_SERVICE_CREATED_AT, today + " " + startHour + ":00:00").commit();
		Intent intent = new Intent(app, FinishTaxiServiceActivity.class).putExtra(GeoTaxiConfig.KEY_TAXIMETER_VALUE, taximeter);
		return Robolectric.buildActivity(FinishTaxiServiceActivity.class, intent).setup().get();
	}

	private static String total(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txt_finish_taxi_service_surcharge_taximeter)).getText().toString();
	}

	private static CheckBox box(Activity screen, int id) {
		return (CheckBox) screen.findViewById(id);
	}

	@Test
	public void theTotalIsRaisedToTheMinimumAndEachBoxAddsOrRemovesItsSurcharge() {
		FinishTaxiServiceActivity screen = finishScreen(3000, "10");
		// 3000 is below the minimum, so the total starts at 4200, and a 10:00 start leaves the
		// night box unchecked.
		assertEquals("4200", total(screen));
		assertFalse(box(screen, R.id.checkbox_finish_taxi_service_surcharge_night).isChecked());

		box(screen, R.id.checkbox_finish_taxi_service_surcharge_airport).performClick();
		// 4200 + 3900 airport = 8100; adding the 500 call gives 8600; unchecking airport gives
		// 8600 − 3900 = 4700.
		assertEquals("8100", total(screen));
		box(screen, R.id.checkbox_finish_taxi_service_surcharge_call).performClick();
		assertEquals("8600", total(screen));
		box(screen, R.id.checkbox_finish_taxi_service_surcharge_airport).performClick();
		assertEquals("4700", total(screen));
	}

	@Test
	public void aServiceStartedAtNightCarriesTheNightSurcharge() {
		FinishTaxiServiceActivity screen = finishScreen(5000, "22");
		assertTrue(box(screen, R.id.checkbox_finish_taxi_service_surcharge_night).isChecked());
		// 5000 + 1900 night = 6900 for a 22:00 start and also for a 03:00 start, so the night
		// range runs past midnight.
		assertEquals("6900", total(screen));
		assertEquals("6900", total(finishScreen(5000, "03")));
	}

	@Test
	public void byHourReplacesTheTotalAndLocksTheOtherBoxes() {
		FinishTaxiServiceActivity screen = finishScreen(3000, "00");
		// Seconds since today's midnight, which is the service start, measured just before the
		// click.
		long seconds = (System.currentTimeMillis() - java.sql.Timestamp.valueOf(
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00").getTime()) / 1000;
		box(screen, R.id.checkbox_finish_taxi_service_surcharge_time).performClick();
		// The rate is 24000 per hour, about 6.67 per second, with 4200 as the floor; for example,
		// 2 hours gives 48000. The tolerance of 60 covers about 9 seconds between this measure and
		// the screen's own.
		double byHour = Math.max(4200, (24000.0 / 60 / 60) * seconds);
		assertEquals(byHour, Double.parseDouble(total(screen)), 60);
		assertFalse(box(screen, R.id.checkbox_finish_taxi_service_surcharge_airport).isEnabled());
		box(screen, R.id.checkbox_finish_taxi_service_surcharge_time).performClick();
		// Unchecking restores the box-based total: the 4200 minimum plus 1900 night, since a 00:00
		// start counts as night.
		assertEquals("6100", total(screen));
		assertTrue(box(screen, R.id.checkbox_finish_taxi_service_surcharge_airport).isEnabled());
	}

	@Test
	public void continueSendsTheTotalWithItsSurchargeFlagsAndTheAckClosesWithOk() throws Exception {
		FinishTaxiServiceActivity screen = finishScreen(3000, "10");
		box(screen, R.id.checkbox_finish_taxi_service_surcharge_airport).performClick();
		screen.findViewById(R.id.btn_finish_taxi_service_continue).performClick();
		String end = Servers.frame("endserv", 5000);
		// The endserv frame carries the total as decimal text and one flag per surcharge: rae for
		// airport, rno for night, rhr for by hour.
		assertEquals("8100.0", DispatchServer.field(end, "tax"));
		assertEquals("1", DispatchServer.field(end, "rae"));
		assertEquals("0", DispatchServer.field(end, "rno"));
		assertEquals("0", DispatchServer.field(end, "rhr"));

		// After the ack the app sends estveh with id 1, finishes with RESULT_OK and clears the
		// service.
		assertEquals("1", DispatchServer.field(Servers.frame("estveh", 5000), "id"));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(driver.hasAService());
	}

	@Test
	public void aZeroTotalIsRefused() throws Exception {
		// The minimum is forced to 0 so that a taximeter value of 0 stays 0 and reaches the
		// zero-total check.
		app.getSharedPreferences("GEOTAXIDRIVERPref", Context.MODE_PRIVATE).edit()
				.putString(GeoTaxiConfig.KEY_USER_TARIFA_MINIMA, "0").commit();
		FinishTaxiServiceActivity screen = finishScreen(0, "10");
		screen.findViewById(R.id.btn_finish_taxi_service_continue).performClick();
		assertEquals(app.getString(R.string.txt_finish_taxi_service_taximeter_value_zero), ShadowToast.getTextOfLatestToast());
		assertNull(Servers.frame("endserv", 500));
		// The refusal shows a toast, sends no endserv and keeps the service open.
		assertTrue(driver.hasAService());
	}

	@Test
	public void withoutExtrasTheScreenClosesAtOnce() {
		ActivityController<FinishTaxiServiceActivity> screen = Robolectric.buildActivity(FinishTaxiServiceActivity.class).setup();
		assertTrue(screen.get().isFinishing());
		// The controller is driven through pause, stop and destroy, so the screen that finished at
		// once ends its lifecycle.
		screen.pause().stop().destroy();
	}
}
