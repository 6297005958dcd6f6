/*
 * Shows a booked service read from the local DataPool and, when the pay button is tapped, places a
 * free order through two chained POSTs: /order/create, then /order/paid. The second request starts
 * only after the first returns status 1, and it reads the order_id field that the first one
 * stored. Both requests send one "params" form field holding DESUtil-encoded JSON and decode the
 * response the same way. The loading dialog shown in onClick is dismissed on each failure path and
 * when the second request ends.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.ConfirmAdapter;
import com.wb.db.DataPool;
import com.wb.entity.ShopEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.MListView;
import com.wb.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付
 *
 */
public class FreePayment extends BaseActivity implements View.OnClickListener {
	private TextView freePay,confirm_b_name,confirm_year,confirm_time,confirm_adress;
	private ImageView confirm_image,freeBack;
	private MListView confirmLv;
	private TextView confirm_name;
	private MyAppliaction myApp;
	private List<ShopEntity> shopArry;
	/**
	 * Filled from DataPool in assignment() and read again when the create request builds its body;
	 * order_id is set by the create response and read by submiPaid.
	 */
	private String data, time, beauticianAvatar, beautician_name,
			address_id, beauticianId, serviceName, serviceadaress,
			order_id, userComboId;
	private Dialog mDialog;

	/**
	 * findView must run before assignment, because assignment writes into the views and the list
	 * that findView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_payment);
		findView();
		assignment();
	}
	
	public void findView() {
		myApp = (MyAppliaction) getApplication();
		// Registers under the "FreePayment" key; onDestroy removes the same key.
		myApp.addActivity("FreePayment", this);
		myApp.setmystatus("1");
		// One dialog instance is shared by both requests and by the pay click.
		mDialog = Loading.getLoding(this);
		
		confirm_name = (TextView) findViewById(R.id.confirm_name);
		confirm_year = (TextView) findViewById(R.id.confirm_year);
		confirm_time = (TextView) findViewById(R.id.confirm_time);
		confirm_adress = (TextView) findViewById(R.id.confirm_adress);
		confirm_image = (RoundImageView) findViewById(R.id.confirm_image);
		confirm_b_name = (TextView) findViewById(R.id.confirm_b_name);
		confirmLv = (MListView) findViewById(R.id.confirmLv);
		
		freePay=(TextView) findViewById(R.id.freePay);
		freePay.setOnClickListener(this);
		
		freeBack=(ImageView) findViewById(R.id.freeBack);
		freeBack.setOnClickListener(this);
	}

	public void findShow() {
	}
	
	/**
	 * Reads every booking value between openPool and closePool. The parsed shopArry feeds both the
	 * list adapter and the products array sent to /order/create.
	 */
	private void assignment(){
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		pool.openPool();
		data = pool.finDate();
		time = pool.finTime();
		shopArry = JSON.parseArray(pool.findShopArry(), ShopEntity.class);
		beauticianAvatar = pool.findBeauticianAvatar();
		beautician_name = pool.findBeauticianName();
		address_id = pool.findAddressId();
		beauticianId = pool.findBeauticianId();
		serviceName = pool.findServiceName();
		serviceadaress = pool.findServiceAdress();
		userComboId = pool.findUserComboId();
		pool.closePool();

		confirm_name.setText(serviceName);
		confirm_year.setText(data);
		confirm_time.setText(time);
		confirm_adress.setText(serviceadaress);
		ImageLoader.getInstance().displayImage(beauticianAvatar, confirm_image);
		// The label is prefixed in code, so the stored name holds only the beautician's name.
		confirm_b_name.setText("美容师:  " + beautician_name);
		ConfirmAdapter adapter = new ConfirmAdapter(this, shopArry);
		confirmLv.setAdapter(adapter);
	}
	
	/**
	 * 提交免费订单
	 */
	public void plyLoding1() {
		// On status 1 the dialog stays open and control passes to submiPaid. On a server error, an
		// undecodable reply or a network error, a message is shown and the dialog is dismissed.
		StringRequest stringRequest = new StringRequest(
				Method.POST, Config.URL + "/order/create",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String jm = DESUtil.decodeBase642(response);
							JSONObject json = new JSONObject(jm);
							if (json.getInt("status") == 1) {

								// The numeric id is turned into a string by appending "", so 123
								// becomes "123".
								order_id = json.getJSONObject("data").getInt(
										"order_id")
										+ "";

								submiPaid();
							} else {
								show(json.getString("error"));
								mDialog.dismiss();
							}
						} catch (Exception e) {
							show("支付失败");
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("支付失败");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("addressId", address_id);
					// Date and time are joined with two spaces; date "D" and time "T" give "D  T".
					json.put("serviceTime", data + "  " + time);
					json.put("beauticianId", beauticianId);
					// payment and device are always sent as the fixed strings "9" and "2".
					json.put("payment", "9");
					json.put("device", "2");
					JSONArray jsonarry = new JSONArray();
					// Adds one entry per ShopEntity: two entities give a products array of length
					// two, each with product_id and quantity.
					for (int i = 0; i < shopArry.size(); i++) {
						JSONObject productJson = new JSONObject();
						productJson.put("product_id", shopArry.get(i)
								.getProduct_id());
						productJson
								.put("quantity", shopArry.get(i).getQuantity());
						jsonarry.put(productJson);
					}
					json.put("products", jsonarry);
					json.put("userComboId", userComboId);
					// No coupons are ever sent; userCoupons is always an empty array.
					JSONArray couArry = new JSONArray();
					json.put("userCoupons", couArry);
					// If any put above throws, the catch leaves the map without "params" and the
					// request is still sent.
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hashmap", hashMap.toString());

				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	/**
	 * Confirms the order created by plyLoding1 using the saved order_id and the user id from the
	 * application object.
	 */
	public void submiPaid() {
		StringRequest stringRequest = new StringRequest(Method.POST, Config.URL + "/order/paid",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String jm = DESUtil.decodeBase642(response);
							JSONObject json = new JSONObject(jm);
							Log.e("free支付", jm);
							if (json.getInt("status") == 1) {
								// On success, the order is marked paid locally before
								// SuccessPayment opens with extra "code" = "0".
								DataPool pool = DataPool.getInstance();
								pool.openPool();
								pool.uSuccesPay(order_id);
								pool.closePool();
								Intent intent = new Intent();
								intent.putExtra("code", "0");
								intent.setClass(FreePayment.this,
										SuccessPayment.class);
								startActivity(intent);

							} else {
								show(json.getString("error"));
							}
						} catch (Exception e) {
							show("支付失败请重试");
						} finally {
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("支付失败请重试");
						mDialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("orderId", order_id);
					json.put("userId", myApp.getuserId());
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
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
		case R.id.freeBack:
			finish();
			break;
		case R.id.freePay:
			// The dialog is shown before the request chain starts, so the first request's
			// callbacks can dismiss it.
			mDialog.show();
			plyLoding1();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		myApp.removeActivity("FreePayment");
		super.onDestroy();
	}
}
