/*
 * Builds the single row of the personal page and wires each entry to an action: logout, coupons,
 * addresses, dialing a phone number, clearing the image cache and opening two more screens. Logout
 * and cache clearing first ask for confirmation in a dialog, while the other entries act at once.
 * Before the coupon and address screens open, a "my" value is stored on the shared application
 * object rather than in the intent. Listeners are set anew on each getView call, and getCount is
 * fixed at 1.
 */
package com.wb.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.db.DataPool;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.AddressList;
import com.wb.ui.CouponActivity;
import com.wb.ui.LoginActivity;
import com.wb.ui.MealRules;
import com.wb.ui.MyTreatment;
import com.wb.util.Constanst;

import java.util.List;

/**
 * 个人默认页面 action
 * 
 * 
 */
public class MyselfAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String> data;
	/**
	 * Taken from the context's application context; the cast fails unless the running application
	 * class is MyAppliaction.
	 */
	private MyAppliaction myApp;
	
	public MyselfAdapter(Context context) {
		this.mContext = context;
		myApp = (MyAppliaction)context.getApplicationContext();
	}

	/**
	 * The whole page is one inflated layout shown as a single list row.
	 */
	@Override
	public int getCount() {
		return 1;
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
					R.layout.details_item, parent, false);
			holder = new ViewHolder();
			holder.myEsc = (Button)convertView.findViewById(R.id.myEsc);
			holder.Commently = (LinearLayout)convertView.findViewById(R.id.Commently);
			holder.anAnccount = (LinearLayout)convertView.findViewById(R.id.anAnccount);
			holder.myPhoneLay = (LinearLayout)convertView.findViewById(R.id.myPhoneLay);
			holder.phoneTv = (TextView)convertView.findViewById(R.id.phoneTv);
			holder.clearCache = (TextView)convertView.findViewById(R.id.clearCache);
			holder.startTreatment = (LinearLayout)convertView.findViewById(R.id.startTreatment);
			holder.mealRulesLry = (LinearLayout)convertView.findViewById(R.id.mealRulesLry);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.myEsc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext );
	  			  builder.setTitle("退出登录") ;
	  			  builder.setMessage("您确定要退出登录么") ;
	  			  builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
	  					
	  					@Override
	  					public void onClick(DialogInterface dialog, int which) {
	  						// Opens the pool, clears the stored user, then closes it, in that
	  						// order; userId becomes the string "null", not a null reference.
	  						DataPool pool = DataPool.getInstance();
	  						pool.openPool();
	  						pool.clearUser();
	  						pool.closePool();
	  						myApp.setuserId("null");
	  						Constanst.startIntent(mContext, LoginActivity.class);
	  						// After logout a local broadcast with extra code "0" is sent; only
	  						// receivers registered in this process for that action receive it.
	  						Intent intent = new Intent();
	  						intent.putExtra("code" , "0");
	  						intent.setAction("com.hongyang.push");
	  						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	  					}
	  				});
	  			  builder.setNegativeButton( "取消", null );
	  			  builder.show();
			}
		});
		
		holder.Commently.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The status must be stored before the activity starts, because it lives on the
				// application object rather than in the intent.
				myApp.setStatus("my");
				Constanst.startIntent(mContext, CouponActivity.class);
			}
		});
		
		holder.anAnccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the coupon entry: the ad type is stored on the application
				// object before the address list opens.
				myApp.setAdType("my");
				Constanst.startIntent(mContext, AddressList.class);
			}
		});
		phone = holder.phoneTv.getText().toString();
		holder.myPhoneLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer, so no call permission is
				// needed.
				Uri uri = Uri.parse("tel:400-000-0000");
				Intent in = new Intent(Intent.ACTION_DIAL, uri);
				mContext.startActivity(in);
			}
		});
		
		holder.clearCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext );
	  			  builder.setTitle("清除缓存") ;
	  			  builder.setMessage("您确认清除缓存么") ;
	  			  builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
	  					@Override
	  					public void onClick(DialogInterface dialog, int which) {
	  						// Both the memory and disk caches of the shared ImageLoader are
	  						// cleared, so later images load again from their source.
	  						ImageLoader.getInstance().clearMemoryCache();
	  						ImageLoader.getInstance().clearDiskCache();
	  						Constanst.show("清除成功", mContext);
	  					}
	  				});
	  			  builder.setNegativeButton( "取消", null );
	  			  builder.show();
			}
		});
		
		holder.startTreatment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constanst.startIntent(mContext, MyTreatment.class);
			}
		});
		
		holder.mealRulesLry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constanst.startIntent(mContext, MealRules.class);
			}
		});
		return convertView;
	}
	private String phone ;

	static class ViewHolder {
		TextView clearCache;
		Button myEsc;
		LinearLayout Commently;
		LinearLayout anAnccount;
		LinearLayout myPhoneLay;
		TextView phoneTv;
		LinearLayout startTreatment;
		LinearLayout mealRulesLry;
	}
}
