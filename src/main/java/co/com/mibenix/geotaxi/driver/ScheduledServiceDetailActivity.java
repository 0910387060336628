/*
 * Shows the scheduled service detail layout and nothing else; the options menu callback returns
 * true without adding any items.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class ScheduledServiceDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduled_service_detail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
