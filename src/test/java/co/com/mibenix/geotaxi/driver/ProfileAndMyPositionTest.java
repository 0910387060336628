/*
 * Checks two screens that only read existing state. ProfileActivity must show the name and plate
 * of the session stored by Drivers.logIn. MapMyPositionActivity must enable the my-location layer
 * and centre the camera on a GPS location simulated in the LocationManager shadow. The location is
 * pushed before the activity is built, so it is already the latest one when the screen starts.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndMyPositionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void profileShowsTheStoredDriver() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Carlos Ramirez", ((TextView) profile.findViewById(R.id.txt_profile_name)).getText().toString());
		assertEquals("TAX123", ((TextView) profile.findViewById(R.id.txt_profile_taxi_plate)).getText().toString());
	}

	@Test
	public void myPositionCentersTheMapOnTheFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(4.6097);
		fix.setLongitude(-74.0817);
		// The location gets the current time, so anything that compares its age sees a fresh
		// reading rather than one stamped at time zero.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		MapMyPositionActivity screen = Robolectric.buildActivity(MapMyPositionActivity.class).setup().get();
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertTrue(map.isMyLocationEnabled());
		// A tolerance of 1e-9 degrees means the camera must sit on the simulated coordinates
		// themselves, not merely near them.
		assertEquals(4.6097, map.getCameraTarget().latitude, 1e-9);
		assertEquals(-74.0817, map.getCameraTarget().longitude, 1e-9);
	}
}
