/*
 * Lists the cities returned by the usable-city endpoint and lets the user choose one. The choice
 * goes into the static HomePager.SelectCity and the activity finishes. The header shows
 * HomePager.LoctionCity, or else HomePager.SelectCity, and tapping it selects whatever text it
 * shows. A receiver registered in initView and unregistered in onDestroy can replace that header
 * text while the screen is open. Offline start and request failure both offer a retry of getCity.
 */
package com.wb.rmm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.DredgeCity_Adapter;
import com.wb.rmm.bean.CityAddressBean;
import com.wb.rmm.bean.CitysBean;
import com.wb.rmm.pager.HomePager;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DredgeCityActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private TextView defultCity;

	/**
	 * Replaced on each successful fetch; item positions index this list, which is the one given to
	 * the adapter.
	 */
	private List<CityAddressBean> address_list;
	private DredgeCity_Adapter adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_dredge_city;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("已开通城市");

		initView();

		if (NetWorkUtil.isNetAvailable(mContext)) {
			getCity();
		}else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						dissMissDialog();
						getCity();
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	private void initView() {
		// Broadcasts on "rmm.broadcast.action" carry a city name in the "data" extra and replace
		// the header text; unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("rmm.broadcast.action");
		// Registration happens once per activity because initView runs only from OnActCreate,
		// matching the single unregister in onDestroy.
		registerReceiver(broadcastReceiver, filter);
		
		mListView = (ListView) findViewById(R.id.DredgeCityActivity_listview);
		defultCity = (TextView) findViewById(R.id.DredgeCityActivity_GpsLocationCity);
		// The located city takes precedence over a previously selected one; if both are empty, the
		// header keeps its layout text.
		if (!StringUtils.isEmpty(HomePager.LoctionCity)) {
			defultCity.setText(HomePager.LoctionCity);
		}else{
			if (!StringUtils.isEmpty(HomePager.SelectCity)) {
				defultCity.setText(HomePager.SelectCity);
			}
		}

		defultCity.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row stores only the city name in the shared static field; the caller
				// reads it after this activity finishes.
				HomePager.SelectCity = address_list.get(position).getName();
				finish();
			}
		});
	}
	/**
	 * 广播接受 修改当前城市
	 * */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the extras bundle directly, so a broadcast sent with no extras at all would
			// throw here.
			defultCity.setText(intent.getExtras().getString("data"));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.DredgeCityActivity_GpsLocationCity:
			// The header text may have come from a broadcast, so this can store a city the list
			// never contained.
			HomePager.SelectCity = defultCity.getText().toString();
			finish();
			break;
		}
	}

	/**
	 * A GET with no parameters; the server decides the full city list.
	 */
	public void getCity() {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();

		NetworkAPI.ajaxGet(mContext, URL_Utils.USABLE_CITY, mLinkedHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getCity();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// An empty response body is ignored with no message, leaving the list as
						// it was.
						if (!StringUtils.isEmpty(response.result)) {
							String code = GsonUtils.code(response.result,
									"code");
							// Only code "1" updates the list; any other code shows a fixed error
							// toast and keeps the previous list.
							if ("1".equals(code)) {
								address_list = new ArrayList<CityAddressBean>();
								CitysBean json_citysBean = GsonUtils.json2bean(
										response.result, CitysBean.class);
								address_list = json_citysBean.getData();
								adapter = new DredgeCity_Adapter(mContext,
										address_list);
								mListView.setAdapter(adapter);
							} else {
								ToastUtil.toast(mContext, "获取地址错误");
							}
						}
					}
				});
	}
}
