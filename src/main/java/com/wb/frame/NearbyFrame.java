/*
 * Lists the user's orders in pages, filtered by a four-button radio group, and opens an order's
 * details when its row is tapped. findShow posts one encoded page request with the current filter
 * and page. Its response either replaces the list or appends to it, depending on the status flag.
 * Changing the filter, pulling down and receiving either local broadcast all reset paging; pulling
 * up fetches the next page. Tapping a row stores the order id in the application object before
 * starting ProductDetails.
 */
package com.wb.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.TopFragment;
import com.wb.common.NearbyAdapter;
import com.wb.entity.NearEn;
import com.wb.entity.NearEntity;
import com.wb.library.PullToRefreshBase;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.ProductDetails;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyFrame extends TopFragment implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	private RadioGroup orderRadio;
	private PullToRefreshListView oderView;
	private ListView nearbyLv;
	private NearbyAdapter adapter;
	private List<NearEntity> nearyArry;
	private MyAppliaction myApp;
	/**
	 * True means the next successful response replaces the list and a failure may show the error
	 * layout. It is set false once a first page is installed, so later responses append.
	 */
	private boolean status = true;
	/**
	 * Page sent with the next request. It starts at 1 and advances only after a non-empty page.
	 */
	private int page = 1;
	/**
	 * Maps a radio child's index to the filter value sent to the server; the third button, for
	 * example, gives filter 3.
	 */
	private int[] filters = new int[] { 1, 2, 3, 4 };
	private int filter = 1;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nearby_frame, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		// The first load starts only when the stored user id is not the literal string "null";
		// findView must already have set myApp.
		if (!myApp.getuserId().equals("null")) {
			showLoding();
		}
		ReceiveMessages();
	}

	private void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		nearyArry = new ArrayList<NearEntity>();

		myApp = (MyAppliaction) getActivity().getApplication();

		orderRadio = (RadioGroup) getView().findViewById(R.id.orderRadio);
		RadioButton raBtn1 = (RadioButton) orderRadio.getChildAt(0);
		raBtn1.setTextColor(getResources().getColor(R.color.BottomBack));
		orderRadio.setOnCheckedChangeListener(this);

		oderView = (PullToRefreshListView) getView().findViewById(
				R.id.nearbyLv);
		nearbyLv = oderView.getRefreshableView();
		nearbyLv.setOnItemClickListener(this);

		oderView.setOnRefreshListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		psotionItem(group, checkedId);
	}

	private void psotionItem(RadioGroup radioGroup, int checkedId) {

		// Expects exactly four radio children. The checked one clears the list and resets paging
		// before loading with its filter, and the others get the unselected style.
		for (int i = 0; i < 4; i++) {
			RadioButton raBtn = (RadioButton) radioGroup.getChildAt(i);
			if (checkedId == raBtn.getId()) {
				raBtn.setTextColor(getResources().getColor(R.color.BottomBack));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.mipmap.line);
				filter = filters[i];
				nearyArry.clear();
				page = 1;
				status = true;
				showLoding();
			} else {
				raBtn.setTextColor(getResources().getColor(R.color.text));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.mipmap.line1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 of the refreshable list is its header, so position 1 maps to nearyArry index 0.
		myApp.setId("" + nearyArry.get(position - 1).getOrder_id());
		Constanst.startIntent(getActivity(), ProductDetails.class);
	}

	@Override
	public int redrawLayout() {
		return R.id.nearbyRly;
	}

	/**
	 * The request body is read from getParams when it is sent. The response is decoded with
	 * DESUtil.decodeBase642 and then parsed as JSON.
	 */
	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL
				+ "/order/list-with-user",
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							Log.e("order", s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("status") == 1) {
								// An empty data array installs an empty adapter only on a first
								// load. On later pages nothing changes and page stays put, so the
								// next pull-up asks for the same page again.
								if (json.getJSONArray("data").toString()
										.equals("[]")
										|| json.getJSONArray("data").length() <= 0) {
									if (status) {
										nearyArry.clear();
										adapter = new NearbyAdapter(
												getActivity(), nearyArry);
										nearbyLv.setAdapter(adapter);
										status = false;
									}
								} else {
									JSONArray arry = json.getJSONArray("data");
									List<NearEntity> arryNear = new ArrayList<NearEntity>();
									for (int i = 0; i < arry.length(); i++) {
										JSONObject object = arry
												.getJSONObject(i);
										NearEntity entity = new NearEntity();
										entity.setName(object.getString("name"));
										entity.setAvatar(object
												.getString("avatar"));
										entity.setBeautician_id(object
												.getInt("beautician_id"));
										entity.setCreated_at(object
												.getInt("created_at"));
										entity.setOrder_id(object
												.getInt("order_id"));
										entity.setNumber(object
												.getString("number"));
										entity.setPaid_amount(object
												.getString("paid_amount"));
										entity.setService_time(object
												.getInt("service_time"));
										entity.setFinish_time(object
												.getInt("finish_time"));
										entity.setStatus(object.getInt("status"));
										entity.setCommented(object.getInt("commented"));
										// Each order's products array is parsed with fastjson into
										// NearEn objects.
										List<NearEn> products = JSON
												.parseArray(
														object.getJSONArray(
																"products")
																.toString(),
														NearEn.class);
										entity.setProducts(products);
										arryNear.add(entity);
									}
									Log.e("zhingxing", "zhixing");
									// Trace: after a refresh, page is 1 and status is true. Ten
									// rows replace the list, page becomes 2 and status becomes
									// false, so the next pull-up requests page 2 and appends its
									// rows.
									if (status) {
										nearyArry = arryNear;
										adapter = new NearbyAdapter(
												getActivity(), nearyArry);
										nearbyLv.setAdapter(adapter);
										status = false;
									} else {
										nearyArry.addAll(arryNear);
										adapter.notifyDataSetChanged();
									}
									page++;
								}
								hideLayout();
							} else {
								if (status) {
									showLayout();
								}
							}
							oderView.onRefreshComplete();
						} catch (Exception e) {
							if (status) {
								showLayout();
							}
							oderView.onRefreshComplete();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (status) {
							showLayout();
						}
						oderView.onRefreshComplete();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("userId", myApp.getuserId());
					json.put("filter", filter);
					json.put("page", page);
					json.put("limit", "10");
					map.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}

		};
		myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down keeps the old rows until the response arrives, and the response then replaces
		// them.
		page = 1;
		status = true;
		findShow();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Page and status are left as they are, so the response is appended.
		findShow();
	}

	private void ReceiveMessages() {
		if (mReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.hongyang.shop");
			filter.addAction("com.nearby.update");
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Either action resets paging and clears the list before loading again.
					page = 1;
					status = true;
					nearyArry.clear();
					showLoding();
				}
			};
			mLocalBroadcastManager = LocalBroadcastManager
					.getInstance(getActivity());
			mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in ReceiveMessages.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
