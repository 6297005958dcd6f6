/*
 * Binds each ShopCarItemBean to a cart row where the user can raise or lower its quantity, delete
 * it or select it, with server changes going through the ShopCarPager. Quantity and delete clicks
 * check the network first. If it is up they call UpdateShopCarNum or delShopCarItemNum, and they
 * change the row, the bean and the totals only when the callback's code is "1", otherwise showing
 * an error toast. With no network a dialog is shown whose button checks again, dismisses the
 * dialog and sends the same request. The checkbox changes only the bean and then calls back into
 * the pager.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.ShopCarItemBean;
import com.wb.rmm.pager.ShopCarPager;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.ToastUtil;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	/**
	 * The pager makes the server calls, owns the list that deleted items are removed from, and
	 * gets the ChangNumMoney and changeCheckBoxType calls after each change.
	 */
	private ShopCarPager shapCarPager;
	private Context context;
	public List<ShopCarItemBean> list;

	public ShopCarAdapter(Context context, List<ShopCarItemBean> list,ShopCarPager shapCarPager) {
		this.list = list;
		this.context = context;
		this.shapCarPager = shapCarPager;
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	/**
	 * These return null and 0 for every position; getView reads rows straight from list, not
	 * through these methods.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcarlistitemlayout, null);
			viewholder =new ViewHolder(convertView);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Every listener below captures this bean and this holder and is attached again on each
		// bind, so a recycled row acts only on the item it currently shows.
		final ShopCarItemBean caritembean = list.get(position);
		ImageLoader.getInstance().displayImage(caritembean.getImage(), viewholder.imgview);
		viewholder.tv_title.setText(caritembean.getName());
		viewholder.tv_sub_title.setText(caritembean.getCombo_name());
		viewholder.tv_price.setText("￥"+caritembean.getSelling_price());
		viewholder.tv_num.setText(caritembean.getQuantity());
		final ViewHolder holder = viewholder;
		holder.btn_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkUtil.isNetAvailable(context)){
					// The new quantity is taken from the shown text at click time and sent before
					// anything changes locally: "2" sends "3", and only a "1" reply shows "3". Two
					// clicks before the reply both read "2" and both send "3".
					final String tv_num=holder.tv_num.getText().toString();
						shapCarPager.UpdateShopCarNum(caritembean.getCart_id(),
											String.valueOf(Integer.valueOf(tv_num) + 1), 
											
							new ShopCarPager.CallBack() {
								@Override
								public void BackInfo(String code) {
									if(code.equals("1")){
										holder.tv_num.setText(String.valueOf(Integer.valueOf(tv_num) + 1));
										caritembean.setQuantity(String.valueOf(Integer.valueOf(tv_num) + 1));
										// The bean is the one in the pager's list, so the totals
										// see the new quantity; the rows are redrawn from their
										// beans, so a row recycled meanwhile shows its own item.
										notifyDataSetChanged();
										shapCarPager.ChangNumMoney();
									}else{
										ToastUtil.toast(context, "服务器异常  请稍后重试");
									}
								}
							});
				}else{
					// The dialog button tests the network again itself, so the request goes out
					// only once the connection is back; otherwise it shows a toast without
					// dismissing the dialog.
					BaseActivity.showNoNetWorkDialog(context, new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							if(NetWorkUtil.isNetAvailable(context)){
								BaseActivity.dissMissDialog();
								// The text is read again here, so the quantity follows whatever
								// the row shows when the dialog button is pressed.
								final String tv_num=holder.tv_num.getText().toString();
								shapCarPager.UpdateShopCarNum(caritembean.getCart_id(), 
										String.valueOf(Integer.valueOf(tv_num) + 1), 
							new ShopCarPager.CallBack() {
								@Override
								public void BackInfo(String code) {
									if(code.equals("1")){
										holder.tv_num.setText(String.valueOf(Integer.valueOf(tv_num) + 1));
										caritembean.setQuantity(String.valueOf(Integer.valueOf(tv_num) + 1));
										notifyDataSetChanged();
										shapCarPager.ChangNumMoney();
									}else{
										ToastUtil.toast(context, "服务器异常  请稍后重试");
									}
								}
							});
							}else{
								ToastUtil.toast(context, "请检查网络！！");
							}
						}
					});
				}
			}
		});
		holder.btn_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request is sent while the shown quantity is 1, so this button cannot ask for
				// 0; for example 2 sends 1, and then it stops.
				if(Integer.valueOf(holder.tv_num.getText().toString())!=1){
					if(NetWorkUtil.isNetAvailable(context)){
						final String tv_num=holder.tv_num.getText().toString();
						shapCarPager.UpdateShopCarNum(caritembean.getCart_id(), 
							String.valueOf(Integer.valueOf(tv_num) - 1), 
							new ShopCarPager.CallBack() {
								@Override
								public void BackInfo(String code) {
									if(code.equals("1")){
										holder.tv_num.setText(String.valueOf(Integer.valueOf(tv_num) - 1));
										caritembean.setQuantity(String.valueOf(Integer.valueOf(tv_num) - 1));
										notifyDataSetChanged();
										shapCarPager.ChangNumMoney();
									}else{
										ToastUtil.toast(context, "服务器异常  请稍后重试");
									}
								}
						});
					}else{
						BaseActivity.showNoNetWorkDialog(context, new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								// The same recheck as the increment dialog, followed by the
								// decrement request built from the current text.
								if(NetWorkUtil.isNetAvailable(context)){
									BaseActivity.dissMissDialog();
									final String tv_num=holder.tv_num.getText().toString();
									shapCarPager.UpdateShopCarNum(caritembean.getCart_id(), 
											String.valueOf(Integer.valueOf(tv_num) - 1), 
							new ShopCarPager.CallBack() {
								@Override
								public void BackInfo(String code) {
									if(code.equals("1")){
										holder.tv_num.setText(String.valueOf(Integer.valueOf(tv_num) - 1));
										caritembean.setQuantity(String.valueOf(Integer.valueOf(tv_num) - 1));
										notifyDataSetChanged();
										shapCarPager.ChangNumMoney();
									}else{
										ToastUtil.toast(context, "服务器异常  请稍后重试");
									}
								}
						});
								}else{
									ToastUtil.toast(context, "请检查网络！！");
								}
							}
						});
					}
				}
			}
		});
		holder.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				if(NetWorkUtil.isNetAvailable(context)){
					// Sends the cart id with the quantity currently shown; the row is removed
					// locally only after a "1" reply.
					shapCarPager.delShopCarItemNum(caritembean.getCart_id(), 
							Integer.valueOf(holder.tv_num.getText().toString()),
							new ShopCarPager.CallBack() {
								@Override
								public void BackInfo(String code) {
									if(code.equals("1")){
										Log.e("ShopCarAdapter", shapCarPager.list.size()+","+list.size());
										// The item is removed from shapCarPager.list, but this
										// adapter counts and draws from its own list. The row
										// disappears only if both refer to the same list; the logs
										// print both sizes to show this. The item itself is
										// removed, as the list may have shifted since this bind.
										shapCarPager.list.remove(caritembean);
										Log.e("ShopCarAdapter", shapCarPager.list.size()+","+list.size());
										notifyDataSetChanged();
										shapCarPager.ChangNumMoney();
									}else{
										ToastUtil.toast(context, "服务器异常  请稍后重试");
									}
								}
					});			
				}else{
					// Mirrors the delete path above once the network is back, including the same
					// removal from the pager's list.
					BaseActivity.showNoNetWorkDialog(context, new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							if(NetWorkUtil.isNetAvailable(context)){
								BaseActivity.dissMissDialog();
								shapCarPager.delShopCarItemNum(caritembean.getCart_id(), 
									Integer.valueOf(holder.tv_num.getText().toString()),
									new ShopCarPager.CallBack() {
										@Override
										public void BackInfo(String code) {
											if(code.equals("1")){
												Log.e("ShopCarAdapter", shapCarPager.list.size()+","+list.size());
												shapCarPager.list.remove(caritembean);
												Log.e("ShopCarAdapter", shapCarPager.list.size()+","+list.size());
												notifyDataSetChanged();
												shapCarPager.ChangNumMoney();
											}else{
												ToastUtil.toast(context, "服务器异常  请稍后重试");
											}
										}
							});
							}else{
								ToastUtil.toast(context, "请检查网络！！");
							}
						}
					});
				}

			}
		});
		// The state is restored from the bean because a recycled row keeps the old item's mark;
		// setChecked does not trigger the OnClickListener.
		if(caritembean.isBoo()){
			viewholder.checkbox.setChecked(true);
		}else{
			viewholder.checkbox.setChecked(false);
		}
		viewholder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// The CheckBox has toggled before onClick runs, so isChecked gives the new state
				// stored in the bean; changeCheckBoxType is called before ChangNumMoney.
				caritembean.setBoo(holder.checkbox.isChecked());
				shapCarPager.changeCheckBoxType();
				shapCarPager.ChangNumMoney();
			}
		});
		
		return convertView;
	}
	class ViewHolder {
		CheckBox checkbox;
		ImageView imgview;
		TextView tv_title;
		TextView tv_sub_title;
		TextView tv_price;
		ImageView btn_del;
		ImageView btn_jia;
		ImageView btn_jian;
		TextView tv_num;
		/**
		 * Looks up every child view once per inflated row, so later binds skip findViewById.
		 */
		public ViewHolder(View convertView) {
			checkbox=(CheckBox) convertView.findViewById(R.id.shopcar_item_checkbox);
			imgview=(ImageView) convertView.findViewById(R.id.shopcar_item_imageview);
			tv_title=(TextView) convertView.findViewById(R.id.shopcar_item_title);
			tv_sub_title=(TextView) convertView.findViewById(R.id.shopcar_item_subtitle);
			tv_price=(TextView) convertView.findViewById(R.id.shopcar_item_price);
			btn_del=(ImageView) convertView.findViewById(R.id.shopcar_item_btn_del);
			btn_jia=(ImageView) convertView.findViewById(R.id.shopcar_item_btn_jia);
			btn_jian=(ImageView) convertView.findViewById(R.id.shopcar_item_btn_jian);
			tv_num=(TextView) convertView.findViewById(R.id.shopcar_item_et_num);
		}
	}	
}
