/*
 * Shows cart items in a ListView and lets the user delete an item or change its quantity. Each
 * change goes to the server first and is applied to the local list only when the reply's status is
 * "1". Both server calls POST a single "params" field holding request JSON passed through
 * DESUtil.encodeBase642, use the application's Volley queue, and pass the reply through
 * DESUtil.decodeBase642 before reading "status". A shared loading dialog is shown before each
 * request and dismissed in the response handlers. After a successful change the registered
 * ShopClickLinse is called, and when type is 1 a local order-update broadcast is sent as well.
 */
package com.wb.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wb.entity.ShopEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ShopEntity> data;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * When this is 1, each successful delete or quantity change also sends the local order-update
	 * broadcast; any other value sends none.
	 */
	private int type;
	/**
	 * One dialog shared by all rows: the click handlers show it and the response handlers dismiss
	 * it.
	 */
	private Dialog mDialog;
	private MyAppliaction myApp;
	/**
	 * Called after each successful delete or quantity change. It must be set through
	 * setShopClickLinser before a request succeeds, because the success paths call it directly.
	 */
	private ShopClickLinse shop;

	public ShopAdapter(Context mContext, List<ShopEntity> data, int type) {
		this.mContext = mContext;
		// 创建高速缓存对象
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		this.data = data;
		this.type = type;
		mDialog = Loading.getLoding(mContext);
		myApp = (MyAppliaction) mContext.getApplicationContext();

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ShopEntity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only new rows are inflated and have their views looked up into a tagged ViewHolder.
		// Recycled rows reuse the holder, so every field below is set again on each bind so that
		// no values are left over from a previous row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shopping_item, parent, false);
			holder = new ViewHolder();
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.shop_quantity = (TextView) convertView
					.findViewById(R.id.shop_quantity);
			holder.shop_selling_price = (TextView) convertView
					.findViewById(R.id.shop_selling_price);
			holder.shop_hpc = (ImageView) convertView
					.findViewById(R.id.shop_hpc);
			holder.shop_select = (CheckBox) convertView
					.findViewById(R.id.shop_select);
			holder.shop_item_dele=(ImageView)convertView.findViewById(R.id.shop_item_dele);
			holder.shop_remove=(LinearLayout)convertView.findViewById(R.id.shop_remove);
			holder.shop_add=(LinearLayout)convertView.findViewById(R.id.shop_add);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shop_name.setText(data.get(position).getName());
		holder.shop_quantity.setText(data.get(position).getQuantity() + "");
		holder.shop_selling_price.setText(data.get(position)
				.getSelling_price() + "");
		// The shared listener fades an image in only the first time its URI is shown, so scrolling
		// back to a row does not replay the animation.
		ImageLoader.getInstance().displayImage(data.get(position).getImage(),
				holder.shop_hpc, options, animateFirstListener);
		
		if (!data.get(position).getStauts()) {// 是否选中 (stauts false = selected)
			holder.shop_select.setChecked(true);
		} else {
			holder.shop_select.setChecked(false);

		}
		
		// The listeners are set again on every bind so that a recycled row's buttons act on the
		// position it shows now.
		holder.shop_item_dele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				android.support.v7.app.AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setMessage("您确定要删除当前商品么?");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.show();
						// The request is sent only after the user confirms; the row leaves the
						// list later, in the success branch of deleteItem.
						deleteItem(data.get(position).getCart_id(),position);
					}

					
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		
		holder.shop_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Decreasing stops at 1. For example, a quantity of 3 sends 2, while a quantity of
				// 1 sends nothing and shows no dialog, so removing the last unit needs the delete
				// button.
				if(data.get(position).getQuantity()>1){
					
					mDialog.show();
					
					changeNumber(data.get(position).getCart_id(),position,data.get(position).getQuantity()-1,false);
				}
				
			}
		});
		
		holder.shop_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.show();
				
				// There is no upper bound here. A current quantity of 2 sends 3, and the row shows
				// 3 only if the server accepts it.
				changeNumber(data.get(position).getCart_id(),position,data.get(position).getQuantity()+1,true);
			}
		});
		
		

		return convertView;
	}

	static class ViewHolder {
		TextView shop_name;
		TextView shop_quantity;
		TextView shop_selling_price;
		ImageView shop_hpc;
		CheckBox shop_select;
		ImageView shop_item_dele;
		LinearLayout shop_remove;
		LinearLayout shop_add;

		
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every ShopAdapter: once a URI has faded in anywhere, it shows
		 * without the fade for the rest of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);// 图片淡入效果
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards so that the ListView
	 * redraws from the new list.
	 */
	public void setshopArry(List<ShopEntity> data){
		
		this.data=data;
	}
	
	
	
	/*
	 * 删除购物车中的商品
	 */
	public void deleteItem(final int carId,final int posi){
		
		// The entry at posi is removed only after the server returns status "1". posi is the index
		// captured when the row was bound, so it has to point at the same entity when the reply
		// arrives.
		String url=Config.URL+ "/cart/delete";
		
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try{
					
					String result=DESUtil.decodeBase642(response);
					
					Log.e("购物车", result);
					
					JSONObject json=new JSONObject(result);
					
					String status=json.getString("status");
					
					if(status.equals("1")){
						
						
						// Removing by index shifts every later entry down by one, so the list is
						// redrawn immediately after.
						data.remove(posi);
						
						
						notifyDataSetChanged();

						mDialog.dismiss();
						
						shop.shop();
						
						if(type==1){
							
							LocalBroadcastManager manager=LocalBroadcastManager
					                .getInstance(mContext);
					        manager.sendBroadcast(new Intent("com.hongyang.orderupdate"));
							
							
						}
						
					}else{
						
						// A status other than "1" only closes the dialog; no message is shown and
						// the list is unchanged.
						mDialog.dismiss();
					}
					
					
					
				}catch(Exception e){
					
					// This is reached when the reply cannot be decoded or parsed as JSON, or has
					// no "status" key.
					Constanst.show("删除商品失败", mContext);
					
					mDialog.dismiss();
				}
				
				
				
			}
			
		
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				Constanst.show("删除商品失败", mContext);

				mDialog.dismiss();
				
				
			}
		

		}){
			@Override
			protected Map<String, String> getParams() {
				
				// Volley calls this when it builds the request body. The map's one entry,
				// "params", holds the encoded JSON object {"cartId": carId}.
				Map<String , String> map=new HashMap<String, String>();
				
				JSONObject json=new JSONObject();
				
				try {
					
					json.put("cartId", carId);
					
					
					
					map.put("params", DESUtil.encodeBase642(json.toString()));
					
					
				} catch (Exception e) {
					// If encoding throws, the empty map is returned and the request still goes out
					// without params.
					e.printStackTrace();
				}
				
			
				
				return map;
			}
		};
		
		// The response handlers run later on the queue's callback, by which time the list may have
		// changed.
		myApp.getRequestQueue().add(stringRequest);
		
		
		
	}
	
	
	public void changeNumber(final int carId,final int posi,final int quantity,final boolean stuats){
		
		   
		String url=Config.URL+ "/cart/change";
		
		// Sends the new absolute quantity, not a difference. stuats records whether it came from
		// add (true) or remove (false); both success branches below update the entity in the same
		// way.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try{
					
					String result=DESUtil.decodeBase642(response);
					
					Log.e("购物车", result);
					
					JSONObject json=new JSONObject(result);
					
					String status=json.getString("status");
					
					if(status.equals("1")){
						
						if(stuats){
							
							data.get(posi).setQuantity(quantity);
							
							shop.shop();
							
						}else{
							
							data.get(posi).setQuantity(quantity);
							
                            shop.shop();
						}
						
						
						// Redrawing after setQuantity makes the row show the quantity the server
						// confirmed.
						notifyDataSetChanged();
						
						if(type==1){
							
							LocalBroadcastManager manager=LocalBroadcastManager
					                .getInstance(mContext);
					        manager.sendBroadcast(new Intent("com.hongyang.orderupdate"));
							
							
						}
						
					}else{
						
						// On rejection the local quantity is left as it was, so the row keeps
						// showing the old number.
						Constanst.show("修改失败", mContext);
					}
					
					
					
				}catch(Exception e){
					
					Constanst.show("加载失败", mContext);
					
					
				}finally{
					
					// Runs after success, rejection and parse failure alike, so the dialog always
					// closes once a reply arrives.
					mDialog.dismiss();
				}
				
				
				
			}
			
		
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Constanst.show("加载失败", mContext);

				mDialog.dismiss();
				
			}
		

		}){
			@Override
			protected Map<String, String> getParams() {
				
				Map<String , String> map=new HashMap<String, String>();
				
				JSONObject json=new JSONObject();
				
				try {
					
					json.put("cartId", carId);
					// For example, cartId 7 and quantity 3 give a JSON object with those two keys
					// before it is encoded into "params".
					json.put("quantity", quantity);
					
					
					map.put("params", DESUtil.encodeBase642(json.toString()));
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
				
				return map;
			}
		};
		
		myApp.getRequestQueue().add(stringRequest);
		
		
	}
	
	/**
	 * Registers the single callback; a later call replaces the earlier one.
	 */
	public  void setShopClickLinser(ShopClickLinse shop){
		this.shop=shop;
		
	}
	
	
	
	 public interface ShopClickLinse{
		 
		 public void shop();
		 
		
	 }

}
