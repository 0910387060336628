package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.DispatchServer;
import standin.SignInServer;

/** Test helper: the stand-in servers, started once, and waiting for the app's threads. */
final class Servers {

	private static SignInServer signIn;
	private static DispatchServer dispatch;

	static synchronized SignInServer signIn() throws Exception {
		if (signIn == null) {
			signIn = new SignInServer(SignInServer.DATA_FILE).start(80);
		}
		return signIn;
	}

	static synchronized void stopSignIn() {
		if (signIn != null) {
			signIn.stop();
			signIn = null;
		}
	}

	static synchronized DispatchServer dispatch() throws Exception {
		if (dispatch == null) {
			dispatch = new DispatchServer(DispatchServer.DATA_FILE).start(DispatchServer.PORT);
		}
		return dispatch;
	}

	/** Idles the main looper until the condition holds, for at most the given time. */
	static void until(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("condition not met in " + millis + " ms", condition.getAsBoolean());
	}

	private Servers() {
	}
}
