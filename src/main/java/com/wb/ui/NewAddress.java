/*
 * Edits an existing delivery address or creates a new one, depending on myApp.getId(): the value
 * "new" means create, and any other value is used as the id of the address to edit. In edit mode
 * findShow posts that id to /address/detail and fills the form from the reply. The location text
 * and lat/lng come either from that reply or from SelectLocation through onActivityResult. Saving
 * validates the form with getNew, shows mDialog and calls sondShow, which posts to /address/update
 * or /address/create. On success it returns RESULT_OK to the caller and closes.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewAddress extends RedrawActivity implements OnClickListener,OnCheckedChangeListener{
	private ImageView newBack;
	private TextView startEt;
	private EditText new_name;
	private EditText new_phone;
	private EditText newRoom;
	private MyAppliaction myApp;
	private Dialog mDialog;
	private TextView newNext;
	/**
	 * Coordinates kept as strings. Both stay null until set by the detail reply or the location
	 * picker, and getNew treats both being null as no address chosen.
	 */
	private String lat=null,lng=null;
	private SwitchButton sbtn;
	/**
	 * 1 when the switch is on, 0 when off; sent to the server as the used field.
	 */
	private int swStatus;
	/**
	 * Endpoint suffix, chosen on each save in sondShow.
	 */
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		myApp=(MyAppliaction) getApplication();
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		findView();
		// Only edit mode loads existing data; a new address starts with an empty form.
		if(!myApp.getId().equals("new")){
			showLoding();
		}
	}

	@Override
	public int redrawLayout() {
		return R.id.newRly;
	}

	@Override
	public void findView() {
		myApp.addActivity("NewAddress",this);
		mDialog=Loading.getLoding(this);
		newBack=(ImageView) findViewById(R.id.newBack);
		newBack.setOnClickListener(this);
		startEt=(TextView) findViewById(R.id.startEt);
		startEt.setOnClickListener(this);
		new_name=(EditText) findViewById(R.id.new_name);
		new_phone=(EditText) findViewById(R.id.new_phone);
		newRoom=(EditText) findViewById(R.id.newRoom);
		newNext=(TextView) findViewById(R.id.newNext);
		newNext.setOnClickListener(this);
		sbtn=(SwitchButton) findViewById(R.id.sbtn);
		sbtn.setOnCheckedChangeListener(this);
		// The default-address switch starts in the on position.
		sbtn.setChecked(true);
	}

	@Override
	public void findShow() {
		RequestQueue mQueue=myApp.getRequestQueue();
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+"/address/detail", 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				try { 
					t=DESUtil.decodeBase642(t);
					Log.e("地址详情",t);
					JSONObject js=new JSONObject(t);
					if(js.getString("status").equals("1")){
						js=js.getJSONObject("data");
						new_name.setText(js.getString("consignee"));
						new_phone.setText(js.getString("mobile"));
						startEt.setText(js.getString("address"));
						newRoom.setText(js.getString("room"));
						// The server sends coordinates as doubles; they are stored as strings, the
						// same form the location picker returns.
						lat=js.getDouble("lat")+"";
						lng=js.getDouble("lng")+"";
						// used equal to 1 turns the switch on; any other value turns it off.
						if(js.getInt("used")==1){
							sbtn.setChecked(true);
						}else{
							sbtn.setChecked(false);
						}
						hideLayout();
					}else{
						// A non-success status, a parse failure and a network error all end in
						// showLayout; only a full success hides it.
						showLayout();
					}
				} catch (Exception e) {
					showLayout();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError t) {
				showLayout();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hash=new HashMap<String,String>();
				JSONObject js=new JSONObject();
				try {
					js.put("addressId", myApp.getId());
					hash.put("params",DESUtil.encodeBase642(js.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hash;
			}
		};mQueue.add(stringRequest);
	}
	private void sondShow() {
		RequestQueue mQueue=myApp.getRequestQueue();
		// Same mode test as in onCreate: update for an existing id, create for "new".
		if(!myApp.getId().equals("new")){
			path="/address/update";
		}else{
			path="/address/create";
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+path, 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				try { 
					t=DESUtil.decodeBase642(t);
					Log.e("美容师",t);
					JSONObject js=new JSONObject(t);
					if(js.getString("status").equals("1")){
						// onClick shows mDialog before starting this request, so every branch here
						// dismisses it.
						mDialog.dismiss();
						// RESULT_OK with no data tells the caller the save succeeded before this
						// screen closes.
						setResult(RESULT_OK, null);
						finish();
					}else{
						mDialog.dismiss();
						if(!myApp.getId().equals("new")){
							show("修改地址失败,请重试");
						}else{
							show("创建地址失败,请重试");
						}
					}
				} catch (Exception e) {
					mDialog.dismiss();
					if(!myApp.getId().equals("new")){
						show("修改地址失败,请重试");
					}else{
						show("创建地址失败,请重试");
					}
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError t) {
				mDialog.dismiss();
				if(!myApp.getId().equals("new")){
					show("修改地址失败,请重试");
				}else{
					show("创建地址失败,请重试");
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hash=new HashMap<String,String>();
				JSONObject js=new JSONObject();
				try {
					// Edit sends addressId and create sends userId instead; all other fields are
					// the same for both.
					if(!myApp.getId().equals("new")){
						js.put("addressId", myApp.getId());
					}else{
						js.put("userId", myApp.getuserId());
						Log.e("创建", myApp.getuserId());
					}
					js.put("cityId", myApp.getcityId());
					// Name and phone are trimmed before sending, while address and room are sent
					// exactly as typed.
					js.put("consignee", new_name.getText().toString().trim());
					js.put("mobile", new_phone.getText().toString().trim());
					js.put("address",startEt.getText().toString());
					js.put("room",newRoom.getText().toString());
					js.put("lng", lng);
					js.put("lat", lat);
					js.put("used", swStatus+"");
					hash.put("params",DESUtil.encodeBase642(js.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hash", hash.toString());
				return hash;
			}
		};mQueue.add(stringRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newBack:
			finish();
			break;
		case R.id.startEt:
			startActivity();
			break;
		case R.id.newNext: 
			// An empty string from getNew means every check passed.
			if(getNew().equals("")){
				mDialog.show();
				sondShow();
			}else{
				show(getNew());
			}
			break;
		}
	}
	/**
	 * Runs the checks in a fixed order and returns the first failing prompt. For example, with the
	 * name filled and both phone and room empty, only the phone prompt is returned. The location
	 * check passes if either lat or lng is set.
	 */
	private String getNew(){
		String message="";
		if(new_name.getText().toString().equals("")){
			message="请填写您的姓名";
		}else if(new_phone.getText().toString().equals("")){
			message="请填写您的手机号";
		}else if(newRoom.getText().toString().equals("")){
			message="请填写您的门牌号";
		}else if(lat==null&&lng==null){
			message="请填写详细地址";
		}
		return message;
	}
	private void startActivity(){
		Intent intent=new Intent();
		intent.setClass(this,SelectLocation.class);
		// Request code 0. onActivityResult does not check it and reacts to any RESULT_OK.
		startActivityForResult(intent,0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		switch (resultCode) {
		case RESULT_OK:
			// Reads the address under the key "adderss" as written. lat and lng arrive as strings
			// and overwrite any values loaded from the detail reply.
			startEt.setText(data.getExtras().getString("adderss"));
			lat=data.getExtras().getString("lat");
			lng=data.getExtras().getString("lng");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isChecked){
			Log.e("关闭", "关闭");
			// swStatus follows the switch state and is sent as used on the next save.
			swStatus=0;
		}else{
			swStatus=1;
			Log.e("打开", "打开");
		}
	}
	@Override
	protected void onDestroy() {
		// Removes the registration made in findView.
		myApp.removeActivity("NewAddress");
		super.onDestroy();
	}
}
