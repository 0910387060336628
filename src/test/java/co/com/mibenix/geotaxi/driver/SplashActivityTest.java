/*
 * Launches SplashActivity and advances its looper clock by 3 s to see which screen and which
 * services it starts: LoginActivity and no service when logged out, the dashboard and
 * SocketService when logged in, TaxiServiceActivity with SocketService and TaximeterService when a
 * service is open, and nothing if the splash is destroyed first. launch also checks the version
 * label on the way.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("versión 1.2", ((TextView) splash.findViewById(R.id.txt_splash_version)).getText().toString());
		// Advancing the clock by 3 s runs the delayed navigation without real waiting; anything
		// scheduled later would not have fired yet.
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void loggedOutOpensLoginAfterTheTimeout() {
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		// A null next service shows that a logged-out launch starts no SocketService.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void aSplashLeftBeforeTheTimeoutOpensNothing() {
		// Destroying the splash before the 3 s pass must cancel its delayed start.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loggedInStartsSocketServiceAndOpensDashboard() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		assertEquals(TaxiDashboardActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The second null check proves that SocketService is the only service started.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void openServiceAlsoStartsTaximeterAndOpensTheService() throws Exception {
		GeoTaxiDriver driver = Drivers.logIn(app, Drivers.CONDUCTOR);
		// With a service opened through Drivers.openService, the splash must open
		// TaxiServiceActivity and start both services, SocketService first.
		Drivers.openService(driver);
		assertEquals(TaxiServiceActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(TaximeterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
