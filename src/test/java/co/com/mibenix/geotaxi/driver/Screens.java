/*
 * Static readers for the screen tests: text returns a view's text as a String, and dialog drains
 * pending main-looper work so that a DialogFragment shown by a click is attached before it is
 * looked up by tag.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: reads what a screen shows. */
final class Screens {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The dialog of the fragment that the screen shows under this tag, once the looper has shown it. */
	static AlertDialog dialog(FragmentActivity screen, String tag) {
		// Without this idle, a fragment transaction queued by the click may not have run yet, and
		// the lookup would return null.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private Screens() {
	}
}
