/*
 * Shows a paginated, pull-to-refresh list of technicians fetched by POST from "/beautician/list".
 * The status flag decides whether a response replaces the list and builds a new adapter, or
 * appends to it. Pull-down resets the page to 1 and sets status back to true; pull-up just
 * requests the current page. Tapping a row stores that technician's id in DataPool, then opens
 * BeauticainDetail. The activity registers itself in the application's map by name and removes
 * itself in onDestroy.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.TechAdapter;
import com.wb.db.DataPool;
import com.wb.entity.TechEntity;
import com.wb.library.PullToRefreshBase;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 技师点单UI
 */
public class TechniciansOrders extends RedrawActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private ListView techLv;
	private List<TechEntity> techArry;
	private TechAdapter adapter;
	private String TAG = "TechniciansOrders";
	private MyAppliaction myApp;
	private PullToRefreshListView oderView; 
	/**
	 * The 1-based page sent in the next request; it is incremented only after a page has been
	 * parsed.
	 */
	private int page =1;
	/**
	 * True while the next response should replace the list; it is cleared after the first
	 * successful load.
	 */
	private boolean status = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technicians_orders);
		findView();
		showLoding();
	}

	/**
	 * 业务处理
	 */
	@Override
	public void findView() {
		techArry = new ArrayList<TechEntity>();
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		techBack = (ImageView) findViewById(R.id.techBack1);
		techBack.setOnClickListener(TechniciansOrders.this);
		myApp = (MyAppliaction) getApplication();
		myApp.addActivity("TechniciansOrders", this);
		oderView = (PullToRefreshListView)findViewById(R.id.techLv);
		// Clicks are handled on the inner ListView; refresh callbacks come from the wrapper.
		techLv = oderView.getRefreshableView();
		techLv.setOnItemClickListener(TechniciansOrders.this);
		oderView.setOnRefreshListener(TechniciansOrders.this);
	}

	/**
	 * 页面加载
	 */
	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/beautician/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							String de = DESUtil.decodeBase642(s);
							Log.e("Tech", de);
							JSONObject fobject = new JSONObject(de);
							// The status is compared as a string, so both numeric 1 and "1" match.
							if (fobject.getString("status").equals("1")) {
								if (!fobject.getJSONArray("data").toString().equals("{}")) {
									List<TechEntity> techList = JSON.parseArray(fobject.getJSONArray("data").toString(), TechEntity.class);
									// Example: a pull-down sets page to 1 and status to true, and
									// the response replaces techArry (page becomes 2). A pull-up
									// then sends page 2, and its rows are appended to the existing
									// adapter.
									if(status){
										techArry = techList;
										adapter = new TechAdapter(TechniciansOrders.this,techArry);
										techLv.setAdapter(adapter);
										status = false;
										hideLayout();
									}else{
										if(techList.size()>0){
											techArry.addAll(techList);
											adapter.notifyDataSetChanged();
										}
									}
									oderView.onRefreshComplete();
									// Because page advances only here, a failed or rejected
									// request retries the same page on the next pull-up.
									page++;
								} else {
									if(status){
										hideLayout();
									}
								}
							} else {
								// The error layout is shown only for a first load; later failures
								// keep the rows already loaded.
								if(status){
									showLayout();
								}
								oderView.onRefreshComplete();
							}
						} catch (Exception e) {
							if(status){
								showLayout();
							}
							oderView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(status){
					showLayout();
				}
				oderView.onRefreshComplete();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject fobject = new JSONObject();
				try {
					Log.e("cityId", "cityId");
					fobject.put("cityId", myApp.getcityId());
					fobject.put("userId", myApp.getuserId());
					fobject.put("page", page);
					fobject.put("limit", "10");
					params.put("params", DESUtil.encodeBase642(fobject.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	private ImageView techBack;

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.techBack1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 技师详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataPool dao = DataPool.getInstance();
		dao.openPool();
		// Adapter positions are offset by one from techArry, so the row index is shifted before
		// lookup.
		dao.uBeauticianId(techArry.get(position - 1).getBeautician_id() + "");
		dao.closePool();

		startIntent(BeauticainDetail.class);
	}

	@Override
	public int redrawLayout() {
		return R.id.techRly;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		status = true;
		findShow();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		findShow();	
	}
	
	@Override
	protected void onDestroy() {
		// Removed under the same key used in findView.
		myApp.removeActivity("TechniciansOrders");
		super.onDestroy();
	}
}
