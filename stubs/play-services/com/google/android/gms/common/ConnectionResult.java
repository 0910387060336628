/*
 * Stand-in for Google Play services (not served in a version with these classes): the result of a
 * failed connection. The stand-in clients never fail, so no result ever has a resolution.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	/**
	 * Always false; Play services reports resolutions.
	 */
	public boolean hasResolution() {
		return false;
	}

}
