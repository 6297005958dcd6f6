/*
 * Shows address rows, with consignee, phone and address text, and reports taps on each row's edit
 * icon to a single registered listener along with that row's position. The click handler calls the
 * listener directly, so setOnAdreessList must be called before any edit icon can be tapped. Rows
 * are recycled through a ViewHolder stored in the view tag, and the list is read by reference.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.entity.AddressEntity;
import com.wb.rmm.R;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<AddressEntity> data;

	public EvaluationAdapter(Context context,
			List<AddressEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_item, parent, false);
			holder = new ViewHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.adaress_phone = (TextView) convertView.findViewById(R.id.adaress_phone);
			holder.adress_context = (TextView) convertView.findViewById(R.id.adress_context);
			holder.edit = (ImageView) convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.address_name.setText(data.get(position).getConsignee());
		holder.adaress_phone.setText(data.get(position).getMobile());
		// A used value of 1 marks the default address, which gets a "[默认]" prefix; any other value
		// shows only address and room joined by a space.
		if(data.get(position).getUsed() == 1){
			holder.adress_context.setText("[默认]  "+data.get(position).getAddress()+" "+data.get(position).getRoom());
		}else{
			holder.adress_context.setText(data.get(position).getAddress()+" "+data.get(position).getRoom());
		}
		
		// A new click listener is set on every bind, replacing the one from the row's previous
		// position, so a recycled row reports its current position.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adress.onAdress(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView address_name;
		TextView adaress_phone;
		TextView adress_context;
		ImageView edit;
	}
	
	/**
	 * One callback shared by all rows; each setOnAdreessList call replaces it.
	 */
	private OnAdreessList adress ;
	public void setOnAdreessList(OnAdreessList adreessList){
		adress = adreessList;
	}
	
	public interface OnAdreessList{
		public void onAdress(int position);
	}
}
