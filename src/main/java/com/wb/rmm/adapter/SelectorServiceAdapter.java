/*
 * Binds each SelectorServiceDataListBean_Data to a row of selector_service_item_layout and makes
 * the checkboxes act as a single choice. A click clears boo on every bean in list, sets it on the
 * clicked bean and redraws all rows from the beans. ViewHolder finds the views once per inflated
 * row, and the holder is reused through the row's tag.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.R;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;

import java.util.List;

public class SelectorServiceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflate;
	public List<SelectorServiceDataListBean_Data> list;

	public SelectorServiceAdapter(Context context,
			List<SelectorServiceDataListBean_Data> list) {
		this.context = context;
		this.list = list;
		mInflate = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// v keeps the incoming convertView, so the branch below tests whether a row is being
		// recycled; convertView is replaced only when a new row is inflated.
		final View v = convertView;
		ViewHolder vh = null;
		final SelectorServiceDataListBean_Data bean = list.get(position);				
		if (v == null) {
			convertView = mInflate.inflate(R.layout.selector_service_item_layout, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh =(ViewHolder)v.getTag();
		}		
		// A null boo counts as unchecked; the state is set on every bind because a recycled
		// CheckBox still shows the previous item's state.
		vh.checkbox.setChecked(bean.getBoo() == null?false:bean.getBoo());
		ImageLoader.getInstance().displayImage(bean.getAvatar(), vh.img);
		vh.tv_name.setText(bean.getName());
		vh.tv_intro.setText(bean.getIntro());
		vh.tv_ratingbar.setText(bean.getScore()+"分");
		vh.km.setText(bean.getDistance());
		vh.ratingbar.setRating(Float.valueOf(bean.getScore()));
		vh.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the already-selected row keeps it checked, because the clicked bean
				// is set true after the reset; clicking row 2 of 4 leaves only row 2 checked.
				int length = list.size();
				for(int i = 0;i<length;i++){
					list.get(i).setBoo(false);
				}
				bean.setBoo(true);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	class ViewHolder{
		public CheckBox checkbox;
		public ImageView img;
		public TextView tv_name;
		public TextView tv_intro;
		public RatingBar ratingbar;
		public TextView tv_ratingbar;
		public TextView km;
		private ViewHolder(View   v){
			  initView(v);
		}
		private void initView(View view) {
			checkbox = (CheckBox) view.findViewById(R.id.selector_service_item_check);
			img = (ImageView) view.findViewById(R.id.selector_service_item_headimg);
			tv_name = (TextView) view.findViewById(R.id.selector_service_item_name);
			tv_intro = (TextView) view.findViewById(R.id.selector_service_item_introduce);
			ratingbar = (RatingBar) view.findViewById(R.id.selector_service_item_rat);
			tv_ratingbar = (TextView) view.findViewById(R.id.selector_service_item_tv_rat);
			km = (TextView) view.findViewById(R.id.selector_service_item_km);
		}
	}
	
}
