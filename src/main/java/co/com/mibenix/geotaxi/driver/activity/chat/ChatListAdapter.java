/*
 * Turns a list of MyMessage rows into chat rows for a list view. The constructor keeps the
 * caller's list and an inflater, and getView fills one row per position: it sets the message text
 * and picks the sender icon by comparing the message's sender ID with 0 and with its driver ID.
 * The adapter works on the same list object the caller passed in, so changes to that list show
 * once the view is told to refresh.
 */
package co.com.mibenix.geotaxi.driver.activity.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.R;
import co.com.mibenix.geotaxi.driver.sqllite.MyMessage;

import java.util.ArrayList;

public class ChatListAdapter extends ArrayAdapter<MyMessage> {
	
	ArrayList<MyMessage> mData;
	LayoutInflater mInflater;
	
	public ChatListAdapter(Context context, ArrayList<MyMessage> objects) {
		
		// The resource ID -1 is passed because getView inflates its own layout and never asks the
		// superclass to build a row.
		super(context, -1, objects);
		
		this.mData = objects;
		this.mInflater = LayoutInflater.from(context);
		
	}
	

	@Override
	public int getCount() {
		
		// Reads the size from the same list held in mData, so the row count follows any items the
		// caller adds to or removes from it.
		return this.mData.size();
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
    	
		MyMessage current_item = this.mData.get(position);
    	
        int layout = R.layout.chat_list_item;   

		if (convertView == null)
			convertView = this.mInflater.inflate(layout, null);
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_sender);
		
		// Sender 0 is the central; otherwise the driver's own messages get the photo icon
		if(current_item.getSenderID() == 0){
			
			image.setImageResource(R.drawable.ic_launcher);
			
		}else if(current_item.getSenderID() == current_item.getDriverID()){
			
			image.setImageResource(R.drawable.ic_photo);
			
		}
		
		TextView message = (TextView) convertView.findViewById(R.id.txt_message);
		message.setText(current_item.getMessage());
		
		return convertView;
		
	}
	
}
