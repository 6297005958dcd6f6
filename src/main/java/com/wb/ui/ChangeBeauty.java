/*
 * Lets the user pick a replacement beautician for the current order, at a date and time already
 * chosen on the ChangeTime screen. findView reads that date and time from DataPool, and findShow
 * posts them with the order id to get-modify-beautician and fills the list through ChangeAdapter.
 * The adapter's change callback then posts the chosen beautician id to save-modify. On success the
 * screen returns RESULT_OK, which ChangeTime passes on to its own caller. Each request's JSON
 * parameters are encoded with DESUtil into a single "params" form field, and each reply is decoded
 * with DESUtil before it is parsed.
 */
package com.wb.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.ChangeAdapter;
import com.wb.db.DataPool;
import com.wb.entity.BeauticiansEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeBeauty extends RedrawActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ChangeAdapter.OnChangeListenr {

	private ImageView beauticianBack;

	private ListView beauticaian_lv;

	private ChangeAdapter adater;

	/**
	 * Server message from the last save-modify reply, shown to the user when status is not "1".
	 */
	private String error;

	/**
	 * Time slot read from DataPool in findView; it is sent on its own when listing beauticians
	 * and, after the date, as part of serviceTime.
	 */
	private String time;

	/**
	 * Date read from DataPool; data + " " + time forms serviceTime in postChangeTime.
	 */
	private String data;

	/**
	 * Beauticians parsed from the list reply; onItemClick indexes it by list position, so it must
	 * match the list the adapter was built from.
	 */
	private List<BeauticiansEntity> beauticianArry;

	/**
	 * Beautician id delivered by the adapter's change callback and sent as beauticianId.
	 */
	private int change;

	private MyAppliaction myApp;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautician_list);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myApp = (MyAppliaction) getApplication();
		beauticianBack = (ImageView) findViewById(R.id.beauticianBack);
		beauticaian_lv = (ListView) findViewById(R.id.beauticaian_lv);
		beauticianBack.setOnClickListener(this);
		beauticaian_lv.setOnItemClickListener(this);
		mDialog=Loading.getLoding(this);
		// The pool is opened only for these two reads; ChangeTime stores both values with uDate
		// and uTime before it starts this screen.
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		data = pool.finDate();
		time = pool.finTime();
		pool.closePool();

	}

	// 展示界面
	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Method.POST, Config.URL
				+ "/order/get-modify-beautician",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							Log.e("美容师", s);
							JSONObject json = new JSONObject(s);

							// Only status "1" builds the adapter; any other status, a parse
							// failure or a network error shows the failure layout through
							// showLayout.
							if (json.getString("status").equals("1")) {// 获取数据成功
								beauticianArry = JSON.parseArray(
										json.getJSONArray("data").toString(),
										BeauticiansEntity.class);
								Log.e("timeArry", beauticianArry.toString());
								adater = new ChangeAdapter(
										ChangeBeauty.this, beauticianArry);

								beauticaian_lv.setAdapter(adater);
								// The listener can only be attached once adater exists, so it is
								// set after each successful load.
								setOnChangeListenr();
								hideLayout();// 获取数据栏
							}else{
									showLayout();	
							}

						} catch (Exception e) {
							showLayout();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showLayout();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("date", data);// 日期
					json.put("time", time);// 时间
					json.put("orderId", myApp.getEy().getOrderId());
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			}

		};
		myApp.getRequestQueue().add(stringRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beauticianBack:
			finish();
			break;
		}
	}

	void setOnChangeListenr() {
		adater.setOnChangeListenr(this);
	}

	// 获取listview的点击事件，跳转到美容师的个人详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		// The chosen beautician's id is stored in DataPool as a string, and the pool is closed
		// before BeauticainDetail is started.
		pool.uBeauticianId(beauticianArry.get(position).getBeautician_id() + "");
		pool.closePool();
		startIntent(BeauticainDetail.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int redrawLayout() {
		return R.id.beautRly;
	}

	// 更改时间请求
	private void postChangeTime() {
		StringRequest stringRequest = new StringRequest(Method.POST, Config.URL
				+ "/order/save-modify",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
						String s = DESUtil.decodeBase642(response);
						Log.e("ssssss", s);
						JSONObject json = new JSONObject(s);
						error = json.getString("error");
						if (json.getString("status").equals("1")) {// 获取数据成功
							show("更改成功");
							mDialog.dismiss();
							// RESULT_OK reaches ChangeTime's onActivityResult, which then finishes
							// that screen too.
							setResult(RESULT_OK, null);
							finish();
						}else{
							show(error);
						}

					} catch (Exception e) {
						show("服务器异常");
					} finally{
						mDialog.dismiss();
					}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						show("服务器异常");
						mDialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("serviceTime", data + " " + time);
					json.put("orderId", myApp.getEy().getOrderId());
					json.put("beauticianId", change + "");
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hashmap", hashMap.toString());
				return hashMap;
			}

		};
		myApp.getRequestQueue().add(stringRequest);

	}

	@Override
		public void change(int change) {
		// The loading dialog is shown here and dismissed by either response listener; change must
		// be stored before postChangeTime, because getParams reads the field when the request is
		// built.
		mDialog.show();
			this.change = change;
			postChangeTime();
		}

}
