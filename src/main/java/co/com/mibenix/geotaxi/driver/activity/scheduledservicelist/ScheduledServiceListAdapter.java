/*
 * Binds a list of MyTaxiScheduledService rows to scheduled_service_list_item views, one per
 * position. Each row shows the entry's address, client name, description, date and numeric service
 * ID. The constructor keeps the caller's list and an inflater, and getView looks up the item by
 * position and fills either a new row or a recycled one.
 */
package co.com.mibenix.geotaxi.driver.activity.scheduledservicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.R;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiScheduledService;

import java.util.ArrayList;

public class ScheduledServiceListAdapter extends ArrayAdapter<MyTaxiScheduledService> {
	
	ArrayList<MyTaxiScheduledService> mData;
	LayoutInflater mInflater;
	
	public ScheduledServiceListAdapter(Context context, ArrayList<MyTaxiScheduledService> objects) {
		
		// As in the chat adapter, -1 stands in the layout slot because getView inflates its own
		// layout; getCount is not overridden, so the count comes from the same list handed to the
		// superclass here.
		super(context, -1, objects);
		
		this.mData = objects;
		this.mInflater = LayoutInflater.from(context);
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
    	
		MyTaxiScheduledService current_item = this.mData.get(position);
    	
        int layout = R.layout.scheduled_service_list_item;   

		if (convertView == null)
			convertView = this.mInflater.inflate(layout, null);		
		
		TextView address = (TextView) convertView.findViewById(R.id.txt_service_address);
		address.setText(current_item.getServiceAddress());
		
		TextView clientname = (TextView) convertView.findViewById(R.id.txt_service_client);
		clientname.setText(current_item.getClientName());
		
		TextView observation = (TextView) convertView.findViewById(R.id.txt_service_observation);
		observation.setText(current_item.getServiceDescription());
		
		TextView date = (TextView) convertView.findViewById(R.id.txt_service_date);
		// The date is shown exactly as the item returns it, with no formatting step.
		date.setText(current_item.getServiceDate());
		
		TextView id = (TextView) convertView.findViewById(R.id.txt_service_id);
		// The ID goes through String.valueOf first, because TextView.setText given an int treats
		// that int as a string resource ID, not as text to show.
		id.setText(String.valueOf(current_item.getServiceID()));
		
		return convertView;
		
	}
	
}
