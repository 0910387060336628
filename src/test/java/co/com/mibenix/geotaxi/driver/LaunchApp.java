/*
 * Runs the app's start rather than asserting anything. It builds SplashActivity and advances the
 * main looper by SPLASH_TIMEOUT so the splash's delayed start fires. It then builds the activity
 * that was started, with that same intent. Both screens' visible texts are printed by walking each
 * view tree recursively.
 */
package co.com.mibenix.geotaxi.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does (README): SplashActivity, then the screen it opens after
 * SPLASH_TIMEOUT, printing each screen's texts. Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);
		ShadowLooper.idleMainLooper(co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
		// With no activity started, this intent is null and classOf fails on it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		print(Robolectric.buildActivity(classOf(next), next).setup().get());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Resolves the activity class from the intent's component name so Robolectric can
			// build it with that same intent.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextView subclasses, so they print as texts; only other view
		// groups are descended.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints the hint in brackets instead, so empty input fields still show
			// what they ask for.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
