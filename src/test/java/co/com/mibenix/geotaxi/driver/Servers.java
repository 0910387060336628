/*
 * Keeps the two servers as lazily created static singletons shared by every test in the run, and
 * gives tests their ways to wait on the app's threads. until and frame poll while idling the main
 * looper. opened turns the next started intent into a live activity. connect and disconnect
 * bracket one SocketService per test. Because the fields are static, a test that stops a server
 * must restart it for the tests after it.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import standin.DispatchServer;
import standin.SignInServer;

/** Test helper: the stand-in servers, started once, and waiting for the app's threads. */
final class Servers {

	private static SignInServer signIn;
	private static DispatchServer dispatch;

	/**
	 * synchronized, so two callers cannot both see null and start two servers on the same port;
	 * this one listens on port 80.
	 */
	static synchronized SignInServer signIn() throws Exception {
		if (signIn == null) {
			signIn = new SignInServer(SignInServer.DATA_FILE).start(80);
		}
		return signIn;
	}

	/**
	 * Clearing the field after stopping lets the next signIn() create a new server instead of
	 * returning the stopped one.
	 */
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

	/**
	 * Starts SocketService as the app does, hands its binder to the screens that bind to it, and
	 * waits until it has sent idUsuarioSocket to the dispatch stand-in.
	 */
	static ServiceController<SocketService> connect(Application app) throws Exception {
		// The device plays the alert sounds of the screens that the frames open.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Runs before the new service exists, so anything clear() drops from the shared server
		// predates this connection.
		dispatch().clear();
		// startCommand(0, 1) delivers flags 0 and start id 1, as the first start of a service
		// receives.
		ServiceController<SocketService> controller = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
		SocketService service = controller.get();
		// Registers this service's binder for bindService, so screens that bind to SocketService
		// get this very instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(null));
		// Waits up to 15 s for a live socket; the assertion inside until fails the caller's setup
		// otherwise.
		until(service::isSocketConnectionAlive, 15000);
		return controller;
	}

	/** Stops the service's timers and closes its socket, so that it does not outlive its test. */
	static void disconnect(ServiceController<SocketService> controller) {
		controller.destroy();
		// After destroy, a conexionPerdida frame is fed straight to processMessage, the same frame
		// SocketServiceTest sends over the wire to close the socket.
		controller.get().processMessage(DispatchServer.frame("conexionPerdida", ""));
	}

	/** The next frame of this operation that the dispatch stand-in receives, idling the app meanwhile. */
	static String frame(String op, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Polls in 20 ms waits, idling the main looper between them so the app can act and send;
		// it returns null on timeout instead of failing, so callers can assert that nothing
		// arrived.
		while (System.currentTimeMillis() < end) {
			String frame = dispatch().await(op, 20);
			if (frame != null) {
				return frame;
			}
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	/** Waits for the screen that the app opens by itself (from a frame or a broadcast) and creates it from that intent. */
	static <T extends Activity> T opened(Application app, Class<T> screen) throws InterruptedException {
		until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The intent is consumed before this check, so a wrong screen fails here rather than being
		// left for later tests.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, for at most the given time. */
	static void until(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before each sleep, so one already true costs no waiting; the
		// final assert evaluates it once more.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("condition not met in " + millis + " ms", condition.getAsBoolean());
	}

	private Servers() {
	}
}
