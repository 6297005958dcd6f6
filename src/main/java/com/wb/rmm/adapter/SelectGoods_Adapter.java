/*
 * Binds each SelectGoodsData in list to a recycled row of item_selectgoods and lets the user
 * change its quantity or check it. The bean holds the state: every click handler writes the new
 * quantity or checked flag into the bean first. It then calls ChangNumMoney on the
 * SelectGoods_Activity, and the checkbox also calls changeCheckBoxType, so the activity must read
 * these same bean objects.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.R;
import com.wb.rmm.activity.SelectGoods_Activity;
import com.wb.rmm.bean.SelectGoodsData;

import java.util.List;

public class SelectGoods_Adapter extends BaseAdapter{
	private SelectGoods_Activity selectgoodsactivity;
	private Context mContext;
	public List<SelectGoodsData> list;
	public SelectGoods_Adapter(Context mContext,List<SelectGoodsData>list,SelectGoods_Activity selectgoodsactivity){
		this.mContext=mContext;
		this.list=list;
		this.selectgoodsactivity=selectgoodsactivity;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a fresh row; a recycled convertView already
		// carries its holder as its tag, and every field below is set again for the new position.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_selectgoods, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_Selectgoods_imageview);
			holder.name = (TextView) convertView.findViewById(R.id.item_Selectgoods_title);
			holder.set_meal=(TextView) convertView.findViewById(R.id.item_Selectgoods_setMeal);
			holder.price = (TextView) convertView.findViewById(R.id.item_Selectgoods_price);
			holder.num = (TextView) convertView.findViewById(R.id.item_Selectgoods_et_num);
			holder.jiaBtn=(ImageView) convertView.findViewById(R.id.item_Selectgoods_btn_jia);
			holder.jianBtn=(ImageView) convertView.findViewById(R.id.item_Selectgoods_btn_jian);
			holder.checkbox=(CheckBox) convertView.findViewById(R.id.item_Selectgoods_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SelectGoodsData mselectGoodsData = list.get(position);
		ImageLoader.getInstance().displayImage(mselectGoodsData.getImage(),
			  holder.icon );                // 加载图片  

		holder.name.setText(mselectGoodsData.getName());
		holder.set_meal.setText(mselectGoodsData.getCombo_name());
		holder.price.setText(mselectGoodsData.getSelling_price());
		holder.num.setText(mselectGoodsData.getQuantity());		
		// The listeners are attached again on each bind and capture this holder and this
		// position's bean, so a recycled row never writes to the item it showed before.
		final ViewHolder viewHolder = holder;
		holder.jiaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next quantity comes from the shown text, not the bean, e.g. "2" becomes "3"
				// in both; text that is not an integer makes parseInt throw NumberFormatException.
				String tv_num=viewHolder.num.getText().toString();
				viewHolder.num.setText(String
						.valueOf(Integer.parseInt(tv_num) + 1));
				mselectGoodsData.setQuantity(String
							.valueOf(Integer.parseInt(tv_num) + 1));
				selectgoodsactivity.ChangNumMoney();
			}
		});
		holder.jianBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decrement is skipped only when the text is exactly 1, so 3 goes to 2, then
				// 1, and stops there.
				if(Integer.valueOf(viewHolder.num.getText().toString())!=1){
					String tv_num=viewHolder.num.getText().toString();
					viewHolder.num.setText(String
							.valueOf(Integer.parseInt(tv_num) - 1));
					mselectGoodsData.setQuantity(String
						.valueOf(Integer.parseInt(tv_num) - 1));
					selectgoodsactivity.ChangNumMoney();
				}
			}
		});
		// The state is restored from the bean because a recycled row keeps the previous item's
		// mark; setChecked does not fire the OnClickListener, so nothing is written back here.
		if(mselectGoodsData.isBoo()){
			holder.checkbox.setChecked(true);
		}else{
			holder.checkbox.setChecked(false);
		}
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked gives the new
				// state.
				mselectGoodsData.setBoo(viewHolder.checkbox.isChecked());
				selectgoodsactivity.changeCheckBoxType();
				selectgoodsactivity.ChangNumMoney();
			}
		});

		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView set_meal;
		TextView price;
		ImageView jiaBtn;
		ImageView jianBtn;
		TextView num;
		CheckBox checkbox;
	}

}
