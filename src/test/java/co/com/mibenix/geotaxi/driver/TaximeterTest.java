/*
 * Robolectric tests of TaximeterService, started by TaxiServiceActivity for the driver who
 * finishes with the taximeter, and of the screen's fare formula. onService sets the service state,
 * builds the screen with SocketService unbindable and runs the started meter by hand. fix then
 * feeds GPS fixes through Robolectric's LocationManager, each one moving north. Results are read
 * from the rows stored for service 501, from the last new-taximeter broadcast and from the
 * screen's text, all following one fare: 2500 flag fall, plus 90 per 100 m, plus 90 per 30 s.
 */
package co.com.mibenix.geotaxi.driver;

import static co.com.mibenix.geotaxi.driver.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaximeter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaximeterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opened on the same application, so it reads the rows the service writes.
	 */
	private final GeoTaxiSQLiteHelper database = new GeoTaxiSQLiteHelper(app);
	private TaxiServiceActivity screen;
	private TaximeterService taximeter;
	/**
	 * Each fix adds to it, so it always holds the latitude of the newest fix.
	 */
	private double latitude = 4.6097;

	/** The driver who finishes with the taximeter, on the service screen in this state, with the meter it starts. */
	private void onService(String state) throws Exception {
		Drivers.openService(Drivers.logIn(app, Drivers.TAXIMETRO));
		new GeoTaxiDriver(app).setServiceState(state);
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		screen = Robolectric.buildActivity(TaxiServiceActivity.class).setup().get();
		// Robolectric only records services started from the screen, so the test builds
		// TaximeterService from that intent and runs its create and start itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TaximeterService.class.getName(), started.getComponent().getClassName());
		taximeter = Robolectric.buildService(TaximeterService.class, started).create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
	}

	/** A fix from the device's GPS, this many degrees north of the last one, after the meter's fastest interval. */
	private void fix(double north, float speed, float accuracy) {
		// Idling for 3 s moves Robolectric's clock, so elapsedRealtimeNanos grows between fixes.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		latitude += north;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-74.0817);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sums the values of service 501's meter rows from one source; 0 when there are none.
	 */
	private double stored(String source) {
		double total = 0;
		for (MyTaximeter row : database.getAllTaximeters(501)) {
			if (row.getSource().equals(source)) {
				total += row.getValue();
			}
		}
		return total;
	}

	/**
	 * Searches from the newest broadcast back; null when none was sent.
	 */
	private Intent lastMeterBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (GeoTaxiConfig.BROADCAST_NEW_TAXIMETER.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void fixesInStateThreeAreCountedStoredAndShownWithTheDriversFormula() throws Exception {
		onService("3");
		// 0.002 degrees of latitude is about 222.4 m, so the two steps make about 444.7 m; both
		// are under 500 m and count unscaled.
		fix(0, 0, 5);
		fix(0.002, 10, 5);
		fix(0.002, 10, 5);
		Thread.sleep(5);
		fix(0, 0, 5);

		double distance = stored("DISTANCE");
		assertEquals(444.7, distance, 0.5);
		assertTrue(stored("TIME") > 0);
		assertEquals(2, database.getAllLocations(501, 8).size());
		assertEquals(distance, lastMeterBroadcast().getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_DISTANCE, 0), 1e-9);
		// 2500 flag fall + 4 whole units of 100 m at 90 + no whole unit of 30 s.
		assertEquals("2860", text(screen, R.id.txt_taxi_service_service_taximeter_counter));
		assertEquals("445 m - 0 min", text(screen, R.id.txt_taxi_service_service_taximeter_values));
	}

	@Test
	public void anImpreciseFixIsSkippedAndSoAreTheNextFive() throws Exception {
		onService("3");
		fix(0, 0, 5);
		// Accuracy 40 m makes this fix imprecise; it and the next five fixes count nothing.
		fix(0.0005, 10, 40);
		for (int i = 0; i < 5; i++) {
			fix(0.0005, 10, 5);
		}
		assertEquals(0, stored("DISTANCE"), 0);

		// Seven steps of 0.0005 degrees, 0.0035 in all, are about 389.2 m from the first fix.
		fix(0.0005, 10, 5);
		// The first fix after the skipped ones measures the whole way from the last one used.
		assertEquals(389.1, stored("DISTANCE"), 0.5);
	}

	@Test
	public void outsideStateThreeNothingIsCountedAndAFinishedServiceStopsTheMeter() throws Exception {
		onService("2");
		fix(0, 0, 5);
		fix(0.002, 10, 5);
		assertTrue(database.getAllTaximeters(501).isEmpty());
		assertTrue(database.getAllLocations(501, 8).isEmpty());

		// Set through another GeoTaxiDriver; at the next fix the meter stores nothing and stops
		// itself.
		new GeoTaxiDriver(app).setServiceState("4");
		fix(0.002, 10, 5);
		assertTrue(database.getAllTaximeters(501).isEmpty());
		assertTrue(shadowOf(taximeter).isStoppedBySelf());
	}

	@Test
	public void theMetersFareIsDistanceUnitsPlusTimeUnitsPlusTheFlagFallWithLongStepsScaledUp() throws Exception {
		onService("3");
		fix(0, 0, 5);
		fix(0.005, 0, 5);
		fix(0.02, 0, 5);

		Intent meter = lastMeterBroadcast();
		double distance = meter.getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_DISTANCE, 0);
		double time = meter.getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_STOPPED_TIME, 0);
		// 555.9 m (between 500 and 1500) counts 1.1 times, 2223.4 m (over 1500) 1.15 times.
		assertEquals(555.9 * 1.1 + 2223.4 * 1.15, distance, 0.5);
		// The broadcast value is not truncated to whole units, unlike the screen's counter: with
		// about 3168.4 m, distance adds 2851.6 to the 2500 flag fall, plus the stopped time in
		// milliseconds over 30000 times 90.
		assertEquals(distance / 100 * 90 + time / 1000 / 30 * 90 + 2500, meter.getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_VALUE, 0), 1e-9);
	}

	@Test
	public void aLongStepThatTheEntrySpeedExplainsAddsNoStoppedTime() throws Exception {
		onService("3");
		fix(0, 10, 5);
		// This first short step, about 22.2 m, sets the stopped time to compare against.
		fix(0.0002, 10, 5);
		double stopped = lastMeterBroadcast().getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_STOPPED_TIME, 0);
		Thread.sleep(100);
		// 555.9 m, counted 611.5 m, take 61 s at the entry speed of 10 m/s: more than the 0.1 s gap.
		fix(0.005, 10, 5);
		assertEquals(stopped, lastMeterBroadcast().getDoubleExtra(GeoTaxiConfig.KEY_TAXIMETER_STOPPED_TIME, 0), 0);
	}

	@Test
	public void theFormulaNestsOperationsReadsVariablesAndTruncatesWhereAsked() throws Exception {
		onService("3");
		// banderazo plus 250 over metros_taximetro; 2502.5 shows those variables hold 2500 and
		// 100, and rounding si on the inner division truncates 2.5 to 2.
		String split = "{\"operacion\":\"/\",\"redondear\":\"%s\",\"numero1\":\"250\",\"numero2\":\"metros_taximetro\"}";
		String fare = "{\"operacion\":\"+\",\"redondear\":\"no\",\"numero1\":\"banderazo\",\"numero2\":%s}";
		assertEquals(2502.5, screen.MakeOperationJSON(new JSONObject(String.format(fare, String.format(split, "no")))), 1e-9);
		assertEquals(2502, screen.MakeOperationJSON(new JSONObject(String.format(fare, String.format(split, "si")))), 1e-9);
		// unidad_conversion_tiempo times 3 minus 100 gives 170, so that variable holds 90.
		assertEquals(170, screen.MakeOperationJSON(new JSONObject(
				"{\"operacion\":\"-\",\"redondear\":\"no\",\"numero1\":{\"operacion\":\"*\",\"redondear\":\"no\",\"numero1\":\"unidad_conversion_tiempo\",\"numero2\":\"3\"},\"numero2\":\"100\"}")), 1e-9);
		// An unknown variable counts 0, and an operation without its rounding gives 0.
		assertEquals(0, screen.MakeOperationJSON(new JSONObject("{\"operacion\":\"*\",\"redondear\":\"no\",\"numero1\":\"recargo\",\"numero2\":\"1000\"}")), 0);
		assertEquals(0, screen.MakeOperationJSON(new JSONObject("{\"operacion\":\"+\",\"numero1\":\"1\",\"numero2\":\"2\"}")), 0);
	}

	@Test
	public void theTrackShowsTheStoredFixesAsLinesAndEachLiveFixAddsOne() throws Exception {
		onService("3");
		fix(0, 0, 5);
		for (int i = 0; i < 3; i++) {
			fix(0.002, 10, 5);
		}
		// The track screen draws the fixes already stored as lines between them and centres on the
		// newest.
		MapGPSTrackingActivity track = Robolectric.buildActivity(MapGPSTrackingActivity.class).setup().get();
		GoogleMap map = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(2, map.getPolylines().size());
		assertEquals(latitude, map.getCameraTarget().latitude, 1e-9);

		fix(0.002, 10, 5);
		// Taken between the two fixes, since fix moves latitude on; the newest line must run from
		// it to the newest fix.
		double previous = latitude;
		fix(0.002, 10, 5);
		assertEquals(4, map.getPolylines().size());
		List<LatLng> line = map.getPolylines().get(3).getPoints();
		assertEquals(previous, line.get(0).latitude, 1e-9);
		assertEquals(latitude, line.get(1).latitude, 1e-9);
		assertEquals(latitude, map.getCameraTarget().latitude, 1e-9);
	}
}
