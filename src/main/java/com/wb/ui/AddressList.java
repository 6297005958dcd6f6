/*
 * Lists the user's saved addresses and lets each one be picked, edited, added or deleted by
 * swiping. The list comes from a POST to Config.URL + "/address/list" whose JSON params, the user
 * and city ids, are encoded with DESUtil.encodeBase642. A status of "1" fills addressArry and a
 * new EvaluationAdapter. The app-wide adType decides whether tapping a row sends it back to the
 * caller. The app's id field, set to "new" or to an address id, goes with each launch of
 * NewAddress, and posi carries the swiped row from the delete menu to the delete request and its
 * response.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvera.kava.RedrawActivity;
import com.wb.common.EvaluationAdapter;
import com.wb.entity.AddressEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.smenu.SwipeMenu;
import com.wb.smenu.SwipeMenuCreator;
import com.wb.smenu.SwipeMenuItem;
import com.wb.smenu.SwipeMenuListView;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressList extends RedrawActivity implements View.OnClickListener,AdapterView.OnItemClickListener,EvaluationAdapter.OnAdreessList{
	private ImageView addressBack;
	private TextView addNewAdres;
	private SwipeMenuListView addressLv;
	private Dialog mDialog;
	/**
	 * Null until the first successful list response; onItemClick, dele and onAdress read rows from
	 * it by index.
	 */
	private List<AddressEntity> addressArry;
	private EvaluationAdapter adapter;
	/**
	 * Row index chosen in the swipe menu; read again when the delete request builds its params and
	 * when its response removes the row.
	 */
	private int posi;
	private MyAppliaction myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		// Must run before findView, because findView sets the item click listener on the addressLv
		// that this call looks up.
		initSwipeMenu();
		findView();
		showLoding();
		swView();
	}
	@Override
	public void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myApp = (MyAppliaction) getApplication();
		// Registered under the key "AddressList", which onDestroy removes again.
		myApp.addActivity("AddressList", this);
		addressBack = (ImageView) findViewById(R.id.addressBack);
		addressBack.setOnClickListener(this);
		addNewAdres = (TextView) findViewById(R.id.addNewAdres);
		addNewAdres.setOnClickListener(this);
		addressLv.setOnItemClickListener(this);
		mDialog = Loading.getLoding(this);
	}
	/**
	 * 侧滑菜单的实现
	 */
	private void initSwipeMenu() {
		addressLv = (SwipeMenuListView) findViewById(R.id.addressLv);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// One red item, 90 dp wide, is the menu's only entry, so swView only ever sees
				// index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(AddressList.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.mipmap.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		addressLv.setMenuCreator(creator);
	}
	
	/**
	 * dp转化px的方法
	 */
	private int dp2px(int dp) {
		// Scales by screen density and truncates: 90 dp at density 2.0 gives 180 px, and at 1.5
		// gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/* 
	 * 展示地址的逻辑方法
	 */
	@Override
	public void findShow() {
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+"/address/list", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					String data= DESUtil.decodeBase642(response);
					Log.e("美容师",data);
					JSONObject jsonObject=new JSONObject(data);
					String status=jsonObject.getString("status");
					// A status other than "1", a parse exception or a network error all end in
					// showLayout instead of the list.
					if(status.equals("1")){
					addressArry=JSON.parseArray(jsonObject.getJSONArray("data")
							.toString(), AddressEntity.class);
					Log.e("timeArry", addressArry.toString());
					// A fresh adapter is built on every successful load, so the edit callback has
					// to be attached again right after.
					adapter = new EvaluationAdapter(AddressList.this,addressArry);
					addressLv.setAdapter(adapter);
					setOnAdreessList();
					hideLayout();
					}else {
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
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsStr=new JSONObject();
				try {
					jsStr.put("userId", myApp.getuserId());
					jsStr.put("cityId", myApp.getcityId());
					// If building the JSON fails, the exception is only printed and the map is
					// sent without params.
					map.put("params", DESUtil.encodeBase642(jsStr.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}
	@Override
	public int redrawLayout() {
		return R.id.addressRly;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addressBack:
			Intent intent = new Intent();
			// The result tells the caller what happened: "nullnull" when no addresses are loaded,
			// "null" in "used" mode with addresses, and no address_id otherwise; RESULT_OK is set
			// in every case.
			if (addressArry==null||addressArry.size()==0) {
				intent.putExtra("address_id", "nullnull");
				setResult(RESULT_OK,intent);
			}else {
				if (myApp.getAdType().equals("used")) {
					intent.putExtra("address_id", "null");
				}
			}
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.addNewAdres:
			// Adding sets the app-wide id to "new", while onAdress puts an address id there, so
			// both paths open NewAddress with a different id.
			myApp.setId("new");
			startActivity();
			break;
		default:
			break;
		}
	}
	public void setOnAdreessList() {
		adapter.setOnAdreessList(this);
	}
	private void startActivity(){
		Intent intent = new Intent();
		intent.setClass(AddressList.this, NewAddress.class);
		// Request code 0 is never checked; onActivityResult looks only at the result code.
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Runs the same loading step as onCreate when NewAddress returns RESULT_OK; any other
			// result keeps the current list.
			showLoding();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> v,View view, int position, long id) {
		// Rows go back to the caller only in "used" mode; in any other mode a tap does nothing
		// here.
		if (myApp.getAdType().equals("used")) {
			Intent intent =new Intent();
			intent.putExtra("address_id", addressArry.get(position).getAddress_id()+"");
			Log.e("地址", addressArry.get(position).getAddress_id()+"");
			intent.putExtra("consignee", addressArry.get(position).getConsignee());
			intent.putExtra("mobile", addressArry.get(position).getMobile());
			// Address and room are joined with no separator, e.g. address "A" and room "101" give
			// "A101".
			intent.putExtra("address", addressArry.get(position).getAddress()+addressArry.get(position).getRoom());
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	private void swView(){
		addressLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Stored before dele so that the request's getParams and its response both
					// work on the same row.
					posi = position;
					mDialog.show();
					dele();
					break;
				}
			}
		});
	}
	private void dele() {
		// Unlike findShow, this builds its own request queue instead of using the app's shared
		// one.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest=new StringRequest(Request.Method.POST, Config.URL+"/address/delete", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					String data= DESUtil.decodeBase642(response);
					Log.e("美容师",data);
					JSONObject jsonObject=new JSONObject(data);
					String status=jsonObject.getString("status");
					if(status.equals("1")){
						// Removes by index, so posi must still point at the row that was sent; the
						// list is changed locally, not reloaded.
						addressArry.remove(posi);
						adapter.notifyDataSetChanged();
					}else {
						show("删除失败");
					}
				} catch (Exception e) {
					show("删除失败");
				} finally{
					// Dismissed in finally so the dialog closes on success, a failure status and a
					// parse error alike.
					mDialog.dismiss();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				show("删除失败");
				mDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsStr=new JSONObject();
				try {
					// The id is read at posi when Volley builds the request body.
					jsStr.put("addressId", addressArry.get(posi).getAddress_id()+"");
					map.put("params", DESUtil.encodeBase642(jsStr.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	@Override
	public void onAdress(int position) {
		// Adapter callback for a row: stores that row's id in the app, then opens NewAddress.
		myApp.setId(addressArry.get(position).getAddress_id()+"");
		startActivity();
	}
	@Override
	protected void onDestroy() {
		// Drops the entry that findView registered.
		myApp.removeActivity("AddressList");
		super.onDestroy();
	}
}
