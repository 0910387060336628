/*
 * Holds the MAPS_RECEIVE permission name as a constant string.
 */
package co.com.mibenix.geotaxi.driver;

public final class Manifest {

	public static final class permission {
		public static final String MAPS_RECEIVE = "co.com.mibenix.geotaxi.driver.permission.MAPS_RECEIVE";
	}
}
