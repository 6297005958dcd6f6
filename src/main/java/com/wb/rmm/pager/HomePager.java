/*
 * Home screen activity with three entry images and a city title. The title prefers the user-chosen
 * SelectCity over the located LoctionCity. Both are static, so other screens can change them and
 * onResume picks up the change. initData wires the clicks and starts a location client. The
 * listener updates the city, broadcasts it and stops the client once a city arrives.
 */
package com.wb.rmm.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.activity.DredgeCityActivity;
import com.wb.rmm.activity.GoodsActivity;
import com.wb.rmm.activity.MyTechnician_Activity;
import com.wb.rmm.activity.QuickLanding;

public class HomePager extends BaseActivity {

	private Context context;

	@Override
	public int getLayout() {
		return R.layout.homepager_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initData();
	}

	private ImageView img1, img2, img3;
	private TextView city_tv;
	private RelativeLayout homepager_title_RL;

	public void initData() {
		// context is set here and used by the click handlers in OnViewClick, so they depend on
		// initData having run first.
		context = this;
		img1 = (ImageView) findViewById(R.id.homepager_img1);
		img2 = (ImageView) findViewById(R.id.homepager_img2);
		img3 = (ImageView) findViewById(R.id.homepager_img3);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);

		city_tv = (TextView) findViewById(R.id.homepager_title_city);
		homepager_title_RL = (RelativeLayout) findViewById(R.id.homepager_title_RL);
		// Example: with SelectCity "" and LoctionCity "北京市", the title shows "北京市". A non-empty
		// SelectCity always wins.
		if (!StringUtils.isEmpty(SelectCity)) {// 如果用户已经选择了城市，
			city_tv.setText(SelectCity);
		} else if (!StringUtils.isEmpty(LoctionCity)) {// 如果定位了，使用定位的城市
			city_tv.setText(LoctionCity);
		}

		homepager_title_RL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomePager.this, DredgeCityActivity.class);
				startActivity(i);
			}
		});

		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered before start so the first location result reaches it.
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This repeats the choice made in initData so a city picked in DredgeCityActivity shows on
		// return. It relies on city_tv having been found by initData.
		if (!StringUtils.isEmpty(SelectCity)) {
			city_tv.setText(SelectCity);
		} else if (!StringUtils.isEmpty(LoctionCity)) {
			city_tv.setText(LoctionCity);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A city may never have come: the client stops here so it no longer holds this screen.
		mLocationClient.stop();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.homepager_img1:
			Intent inface = new Intent(context, GoodsActivity.class);
			inface.putExtra("titleName", "面部护理");
			startActivity(inface);
			break;
		case R.id.homepager_img2:
			Intent inbody = new Intent(context, GoodsActivity.class);
			inbody.putExtra("titleName", "身体护理");
			startActivity(inbody);
			break;
		case R.id.homepager_img3:
			appcx = (Applications) getApplication();
			// A logged-out user gets a dialog instead. Its confirm button opens QuickLanding, and
			// the return keeps the technician screen from opening.
			if (!appcx.isLogin()) {
				showSystemDialog(context, "登录提示", "您处于未登录状态，是否要登录",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(context,
										QuickLanding.class);
								startActivity(i);
								dissMissDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
							}
						});
				return;
			}
			
			
			Intent intechnician = new Intent(context, MyTechnician_Activity.class);
			intechnician.putExtra("titleName", "技师");
			startActivity(intechnician);
			break;

		}
	}

	private Applications appcx;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * 定位所在的城市
	 */
	public static String LoctionCity = "北京市";

	/**
	 * An empty string means no city has been chosen, so the located city is shown.
	 */
	public static String SelectCity = "";

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 配置定位参数
			LocationClientOption option = new LocationClientOption();
			// 设置是否打开gps
			option.setOpenGps(true);
			// 设置定位方式高精度定位
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// 设置发起定位请求的间隔时间 单位是毫秒
			option.setScanSpan(5000);
			// 是否需要地址信息
			option.setIsNeedAddress(true);
			// The options are applied only from inside a callback, so the first fix uses the
			// client's defaults. The 5000 ms interval affects only later requests.
			mLocationClient.setLocOption(option);

			// This may briefly store null. The empty check below puts back the fallback city.
			LoctionCity = location.getCity();
			// With no city, the fallback is kept and the client is not stopped, so updates
			// continue until a city arrives or the screen is destroyed.
			if (StringUtils.isEmpty(LoctionCity)){
				LoctionCity = "北京市";
			}
			else if (!StringUtils.isEmpty(LoctionCity)) {
				// A chosen city stays on screen; the located one shows only while none is chosen.
				if (StringUtils.isEmpty(SelectCity)) {
					city_tv.setText(LoctionCity);
				}
				// This sets the same click behaviour initData already set on the title.
				homepager_title_RL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(HomePager.this, DredgeCityActivity.class);
						startActivity(i);
					}
				});
				// The city goes out under the "data" extra to any receiver of this action.
				Intent intent = new Intent("rmm.broadcast.action");  
	            intent.putExtra("data", LoctionCity);  
	            sendBroadcast(intent);
				// The client stops after the first non-empty city, so later moves are not tracked.
				mLocationClient.stop();

				Log.d("rmm", "定位：" + location.getCity());
			}
		}
	}
}
