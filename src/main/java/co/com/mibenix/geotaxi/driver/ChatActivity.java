/*
 * Chat screen that shows the current user's stored messages and sends new ones through the bound
 * SocketService. Stored messages are loaded from SQLite into messageArrayList, which the adapter,
 * the broadcast receiver and the send listener all share. Incoming messages arrive as
 * BROADCAST_NEW_MESSAGE broadcasts, which are received only between onResume and onPause. Outgoing
 * ones are sent as JSON over the socket, saved to SQLite and appended locally. Binding is
 * requested in onResume and released in onDestroy.
 */
package co.com.mibenix.geotaxi.driver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import co.com.mibenix.geotaxi.driver.activity.chat.ChatListAdapter;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiConfig;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyMessage;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class ChatActivity extends Activity {

	private GeoTaxiDriver mGeoTaxiDriver;
	private GeoTaxiSQLiteHelper mGeoTaxiSQLiteHelper;
	/**
	 * Set from bindService's result and the connection callbacks; onDestroy unbinds only when it
	 * is true.
	 */
	boolean mBoundSocketService = false;
	/**
	 * Null until onServiceConnected runs; the send listener checks for null before use.
	 */
	private SocketService mSocketService;
	private Button mButtonSendMessage;
	private EditText mEditTextMessage;
	private ListView mListView;
	private ChatListAdapter mChatAdapter;
	/**
	 * Backing list of mChatAdapter; the receiver and the send listener append to its end, so the
	 * newest row is last.
	 */
	private ArrayList<MyMessage> messageArrayList;
	private MyBroadcastReceiver mMyReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mGeoTaxiDriver = new GeoTaxiDriver(getBaseContext());
		mGeoTaxiSQLiteHelper = new GeoTaxiSQLiteHelper(getBaseContext());	
		mEditTextMessage = (EditText)findViewById(R.id.edit_chat_message);
		mButtonSendMessage = (Button)findViewById(R.id.btn_chat_send);
		mButtonSendMessage.setOnClickListener(new SendMessageClickListener());	
		mListView = (ListView)findViewById(R.id.list_chat);
		messageArrayList = (ArrayList<MyMessage>)mGeoTaxiSQLiteHelper.getAllMessages(mGeoTaxiDriver.getUserID());
		// The order from getAllMessages is reversed so that appended messages follow the stored
		// ones, and the next lines scroll to the last row.
		Collections.reverse(messageArrayList);
		mChatAdapter = new ChatListAdapter(getApplicationContext(), messageArrayList);
		mListView.setAdapter(mChatAdapter);
		mListView.setSelection(mListView.getAdapter().getCount()-1);
		mMyReceiver = new MyBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {			
				if(intent.getAction().equals(GeoTaxiConfig.BROADCAST_NEW_MESSAGE)){					
					Bundle extras = intent.getExtras();
					String message = extras.getString(GeoTaxiConfig.KEY_MESSAGE_CONTENT);
					// Bundle.getInt returns 0 when the sender id extra is absent.
					int senderID = extras.getInt(GeoTaxiConfig.KEY_MESSAGE_SENDER_ID);
					// The timestamp is the time of receipt on this device; the incoming message is
					// added only to the in-memory list here, not saved by this class.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		            Date date = new Date();
		            String created_at = dateFormat.format(date);
					MyMessage mymessage = new MyMessage(mGeoTaxiDriver.getUserID(), senderID, message, created_at);
					messageArrayList.add(mymessage);
					// Adapter updates and scrolling are posted to the UI thread; the chat
					// notification is cancelled because the user is already viewing the chat.
					runOnUiThread(new Runnable() {  
						@Override
						public void run() {						
							mChatAdapter.notifyDataSetChanged();					
							mListView.setSelection(mListView.getAdapter().getCount()-1);
							NotificationManager mNotificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					        mNotificationManager.cancel(GeoTaxiConfig.NOTIFICACION_CHAT_ID);
						}
					});
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		// Paired with registerReceiver in onResume, so the list is updated only while the screen
		// is in the foreground.
		unregisterReceiver(mMyReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Intent intent = new Intent(this, SocketService.class);
		// Flags 0 omit BIND_AUTO_CREATE, so this attaches to an already running SocketService and
		// does not start one.
		mBoundSocketService = bindService(intent, mConnection, 0);
		IntentFilter mIntentFilterReceiver = new IntentFilter();
		mIntentFilterReceiver.addAction(GeoTaxiConfig.BROADCAST_NEW_MESSAGE);
		registerReceiver(mMyReceiver,mIntentFilterReceiver);
		// Returning to the screen clears any pending chat notification.
		NotificationManager mNotificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(GeoTaxiConfig.NOTIFICACION_CHAT_ID);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (mBoundSocketService) { 
			unbindService(mConnection);
			mBoundSocketService = false;
        }        
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
		return true;
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {        
	        SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
	        mSocketService = binder.getService(); 
	        mBoundSocketService = true;                
	    }
	    
	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	        // Only the flag is cleared; mSocketService keeps its last value.
	        mBoundSocketService = false;        
	    }
	};
	
	class SendMessageClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String message = mEditTextMessage.getText().toString();			
			// Whitespace-only input is ignored, but the untrimmed text is what gets sent and
			// saved.
			if (!TextUtils.isEmpty(message.trim())) {
				Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
				v1.vibrate(100);
				if(mSocketService != null){
					if(mSocketService.isSocketConnectionAlive()){
						// JSONObject.quote escapes the text, so He said "hi" becomes "msg":"He
						// said \"hi\"", which is then passed with the type "chat" to crearJson.
						final String mJSONMsg = 
								"\"msg\":" + JSONObject.quote(message);
						final String mJSONMessage = GeoTaxiUtils.crearJson("chat", mJSONMsg);
						mSocketService.sendMessage(mJSONMessage);					
						// The user's id is passed both as owner and as sender, the same pair used
						// for the in-memory copy, while received messages carry the remote sender
						// id.
						mGeoTaxiSQLiteHelper.saveMessage(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getUserID(), message);
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			            Date date = new Date();
			            String created_at = dateFormat.format(date);
						MyMessage msg = new MyMessage(mGeoTaxiDriver.getUserID(), mGeoTaxiDriver.getUserID(), message, created_at);
						messageArrayList.add(msg);						
						mChatAdapter.notifyDataSetChanged();						
						mListView.setSelection(mListView.getAdapter().getCount()-1);
						// The input is cleared and the keyboard hidden only after a send; on
						// either failure toast the typed text stays in the box.
						mEditTextMessage.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditTextMessage.getWindowToken(), 0);
					}else{
						// Nothing is sent or saved when the socket is down.
						Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_connection), Toast.LENGTH_LONG).show();				
					}
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.txt_socket_service_no_socket_service), Toast.LENGTH_LONG).show();				
				}
			}		
		}
	}
}
