/*
 * Shows the user's technicians, one row each, with avatar, name, a rating bar, the numeric score
 * followed by "分", and an introduction, using a ViewHolder kept in the row's tag. Each row's
 * button copies that technician into a one-element list of SelectorServiceDataListBean_Data. It
 * saves that list as JSON in shared preferences under the key "SelectorServiceDataListBean_Data",
 * then opens SelectGoods_Activity. The list field is read live by getCount, getItem and getView,
 * and the position doubles as the item id.
 */
package com.wb.rmm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.R;
import com.wb.rmm.activity.SelectGoods_Activity;
import com.wb.rmm.bean.MyTechnicianBean;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;
import com.wb.rmm.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心 --》我的技师 适配器
 * @ClassName: MyTechnician_Adapter
 */
public class MyTechnician_Adapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Public and not copied, so edits the caller makes to it show on the next redraw.
	 */
	public List<MyTechnicianBean.MyTechnicianData> list;
	
	
	public MyTechnician_Adapter(Context context, List<MyTechnicianBean.MyTechnicianData> ls) {
		this.mContext = context;
		this.list = ls;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a holder with its child views looked up once; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mytechnician, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_mytechnician_name);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.item_mytechnician_rat);
			holder.rat = (TextView) convertView.findViewById(R.id.item_mytechnician_tv_rat);
			holder.introduce = (TextView) convertView.findViewById(R.id.item_mytechnician_introduce);
			holder.mButton = (TextView) convertView.findViewById(R.id.item_mytechnician_Btn);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_mytechnician_headimg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), holder.icon);
		holder.name.setText(list.get(position).getName());
		// The score arrives as a string and is parsed twice with Float.valueOf, so a non-numeric
		// score throws NumberFormatException. The label shows the parsed float, so a score of "4"
		// is displayed as "4.0分".
		holder.mRatingBar.setRating(Float.valueOf(list.get(position).getScore()));
		holder.rat.setText(Float.valueOf(list.get(position).getScore())+"分");
		holder.introduce.setText(list.get(position).getIntro());
		// A fresh listener is set on every bind, so a recycled button always acts on the
		// technician at its current position, not on the one it was first inflated for.
		holder.mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, SelectGoods_Activity.class);
				MyTechnicianBean.MyTechnicianData myTechnicianData = list.get(position);
				// Only the id, name, mobile, avatar, intro and score are carried over; the other
				// string arguments are empty and the final flag is true.
				SelectorServiceDataListBean_Data selectorServiceDataListBean_Data = new SelectorServiceDataListBean_Data(myTechnicianData.getBeautician_id(), myTechnicianData.getName(), "", "", myTechnicianData.getMobile(),
						"", "", myTechnicianData.getAvatar(), "",myTechnicianData.getIntro(),myTechnicianData.getScore(),"", true);
				// This local list shadows the field, which is why the technician is fetched before
				// it is declared; from here on, list means the one-element list.
				List<SelectorServiceDataListBean_Data> list = new ArrayList<SelectorServiceDataListBean_Data>();
				list.add(selectorServiceDataListBean_Data);

				// The selection is handed over through shared preferences rather than an Intent
				// extra, and it is written before startActivity is called.
				SharedPreferencesUtils.setParam(mContext, "SelectorServiceDataListBean_Data",JSON.toJSONString(list) );
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		/**我的技师 名字*/
		TextView name,introduce,rat,mButton;
		ImageView icon;
		RatingBar mRatingBar;
	}

}
