/*
 * Receiver whose onReceive does nothing; callers subclass it and override onReceive with their own
 * handling.
 */
package co.com.mibenix.geotaxi.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
