package co.com.mibenix.geotaxi.driver;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.activity.scheduledservicelist.ScheduledServiceListAdapter;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiScheduledService;

import java.util.ArrayList;

/**
 * Lists the driver's scheduled services. It asks SocketService for them with an "sch" message and
 * rebuilds the list from SQLite whenever the matching broadcast arrives.
 */
public class ScheduledServiceListActivity extends ListActivity {

	private ListView mListView;
	GeoTaxiDriver mGeoTaxiDriver;
	GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	private ArrayList<MyTaxiScheduledService> mScheduledServiceArrayList;
	private ScheduledServiceListAdapter mScheduledServiceAdapter;
	private SocketService mSocketService;
    boolean mBoundSocketService = false;
    private MyBroadcastReceiver mMyReceiver;
	
    /** Handles the connection/binding between the service and the activity*/
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to SocketService, cast the IBinder and get SocketService instance
            SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
            // Runs on the main thread. The request thread started in onCreate reads this field, so
            // it stays null until binding completes.
            ScheduledServiceListActivity.this.mSocketService = binder.getService();
            mBoundSocketService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        	ScheduledServiceListActivity.this.mBoundSocketService = false;
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getBaseContext());
		
		// The bind is issued in onStart, after onCreate. Sleeping 500 ms gives it time to connect;
		// if it hasn't connected by then, no request is sent and the toast is shown instead.
		Thread newthreadSchedule = new Thread() {
		    @Override
		    public void run() {
		    	try {
		            Thread.sleep(500); // Waits for the binding to the SocketService
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		    	// Both checks are needed. mSocketService is null while unbound, and the
		    	// live-connection check avoids sending over a closed socket.
		    	if (mSocketService != null && mSocketService.isSocketConnectionAlive()){
		    		String mJSONMessage = GeoTaxiUtils.crearJson("sch", "");
					mSocketService.sendMessage(mJSONMessage);
		    	} else {
		    		// Toasts must be shown from the UI thread, not from this worker thread.
		    		runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();
		                }
		            });
		    	}
		    }
		};
		newthreadSchedule.start();
		
		// Defines a new my broadcast receiver use to notify the activity when the Socket Service receive a new scheduled service 
		mMyReceiver = new MyBroadcastReceiver() {
	    	@Override
			public void onReceive(Context context, Intent intent) {
				// Avoid processing if action isn't the one declared
				if (!intent.getAction().equals(GeoTaxiConfig.BROADCAST_HISTORY_SCHEDULED_SERVICE)) {return;}
				
				//Se crea el adaptador para la lista
				mScheduledServiceArrayList = (ArrayList) mGeoTaxiSQLiteHelper.getAllScheduledServices(mGeoTaxiDriver.getUserID());
				// Every broadcast re-reads all scheduled services for the driver and replaces the
				// adapter. The list therefore mirrors the database, not just the newest entry.
				mScheduledServiceAdapter = new ScheduledServiceListAdapter(getApplicationContext(), mScheduledServiceArrayList);
				setListAdapter(mScheduledServiceAdapter);
				
				// Updates the UI List in the Main Activity
	    		runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	mScheduledServiceAdapter.notifyDataSetChanged();
	                }
	            });
	    	}
		};
				
		// This action must match the string checked in onReceive, or every broadcast is ignored.
		IntentFilter mIntentFilterReceiver = new IntentFilter();
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_HISTORY_SCHEDULED_SERVICE);
	    registerReceiver(mMyReceiver, mIntentFilterReceiver);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(this, ScheduledServiceDetailActivity.class));
	}

	@Override
	protected void onStart() {
		// Binds to the Socket Service
        Intent intent = new Intent(this, SocketService.class);
        // Flag 0 binds only to an already running SocketService; this bind never creates it.
        mBoundSocketService = bindService(intent, mConnection, 0);
        super.onStart();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
    @Override
    protected void onDestroy() {
    	// Unbind from the service if was set
        if (mBoundSocketService) {
            // Unbinds only when the system accepted the bind. The receiver registered in onCreate is
            // always unregistered here, keeping the pair balanced.
            unbindService(mConnection);
            mBoundSocketService = false;
        }
        // Unregister the broadcast receiver
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

}
