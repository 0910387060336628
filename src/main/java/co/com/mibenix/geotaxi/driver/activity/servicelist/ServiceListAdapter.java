/*
 * Binds a list of MyTaxiService rows to service_list_item views, one per position. Each row shows
 * the address and its complement, the client's full name, the service type, the numeric ID and a
 * creation date. Unlike the other fields, the date is converted by GeoTaxiUtils before display.
 * The constructor keeps the caller's list and an inflater, and getView fills a new or recycled row
 * for the item at the given position.
 */
package co.com.mibenix.geotaxi.driver.activity.servicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.R;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiService;

import java.util.ArrayList;

public class ServiceListAdapter extends ArrayAdapter<MyTaxiService> {
	
	ArrayList<MyTaxiService> mData;
	LayoutInflater mInflater;
	
	public ServiceListAdapter(Context context, ArrayList<MyTaxiService> objects) {
		
		// The layout slot gets -1 because getView inflates service_list_item itself, and the
		// superclass counts rows from this same list.
		super(context, -1, objects);
		
		this.mData = objects;
		this.mInflater = LayoutInflater.from(context);
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
    	
		MyTaxiService current_item = this.mData.get(position);
    	
        int layout = R.layout.service_list_item;   

		if (convertView == null)
			convertView = this.mInflater.inflate(layout, null);
		
		TextView address = (TextView) convertView.findViewById(R.id.txt_service_address);
		address.setText(current_item.getServiceAddress());
		
		TextView complement = (TextView) convertView.findViewById(R.id.txt_service_address_complement);
		complement.setText(current_item.getServiceComplement());
		
		TextView client = (TextView) convertView.findViewById(R.id.txt_service_client);
		// Name and last name are joined with a single space; if either getter returns null, Java
		// string concatenation writes the word null in its place.
		client.setText(current_item.getClientName() + " " + current_item.getClientLastname());
		
		TextView type = (TextView) convertView.findViewById(R.id.txt_service_type);
		type.setText(current_item.getServiceType());
		
		TextView id = (TextView) convertView.findViewById(R.id.txt_service_id);
		id.setText(String.valueOf(current_item.getServiceID()));
		
		TextView datecreated = (TextView) convertView.findViewById(R.id.txt_service_date);
		// The raw creation value is passed together with the fixed argument 1 to
		// GeoTaxiUtils.DateToHumanDate, and only the returned text is shown.
		datecreated.setText(GeoTaxiUtils.DateToHumanDate(current_item.getCreatedAt(), 1));
		
		return convertView;
		
	}
	
}
