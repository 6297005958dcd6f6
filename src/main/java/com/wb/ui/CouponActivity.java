/*
 * Shows the user's coupons and, when opened from checkout, lets the user pick some of them to hand
 * back. findView reads the application's status: the value "my" shows the three-tab radio group,
 * and any other value hides it and turns list clicks into selection, with status parsed as a
 * number that caps the pick. findShow posts the user id and the current tab filter posi, encoded
 * by DESUtil, to /coupon/list and rebuilds the adapter from the decoded reply. Picked coupons,
 * those whose getChange is false, are stored on the application with RESULT_OK, either from the
 * back button or from the confirm dialog. A gift code typed into the exchange dialog is posted to
 * /coupon/exchange-gift-code, and on success showLoding is called again.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.CouponAdapter;
import com.wb.entity.CouponEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠劵界面
 */

public class CouponActivity extends RedrawActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private  RadioGroup orderRadio;//未使用已使用已过期的点击事件
	private  List<CouponEntity>couponArry;//优惠劵列表
	private CouponAdapter adapter;//适配器
	private String status;//优惠劵的状态,"my"表示我的优惠劵,否则为结算时传进来的
	private ListView couponLv;//优惠劵listView
	private MyAppliaction myApp;//化开引用
	/**
	 * Maps the radio child index 0..2 to the filter value sent to the server; psotionItem copies
	 * the entry for the checked child into posi.
	 */
	private int[]filter={1,2,3};

	private int posi=1;//位置,1表示未使用,2表示已使用,3表示已过期

	private ImageView conuponBack;//返回按钮
	private TextView coupon_exchange;//富文本展示点击事件
	private Dialog mDialog;//dialog对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		mDialog = Loading.getLoding(this);
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myApp=(MyAppliaction) getApplication();
		// Registered under the key "CouponActivity"; onDestroy removes the same key, so the two
		// strings must match.
		myApp.addActivity("CouponActivity", this);
		conuponBack=(ImageView) findViewById(R.id.conuponBack);
		conuponBack.setOnClickListener(this);
		orderRadio=(RadioGroup) findViewById(R.id.couponRadio);
		// Only the first tab is coloured here, matching posi's starting value of 1; psotionItem
		// recolours all three tabs on each change.
		RadioButton raBtn1=(RadioButton) orderRadio.getChildAt(0);
		raBtn1.setTextColor(getResources().getColor(R.color.BottomBack));
		orderRadio.setOnCheckedChangeListener(this);
		couponLv=(ListView) findViewById(R.id.couponLv);
		couponLv.setOnItemClickListener(this);
		// status must be non-null here because equals is called on it, and the same holds in
		// onClick and onItemClick.
		status=myApp.getStatus();
		if(!status.equals("my")){
			orderRadio.setVisibility(View.GONE);
		}
		coupon_exchange=(TextView) findViewById(R.id.coupon_exchange);
		coupon_exchange.setOnClickListener(this);
	}

	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/coupon/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The body is the encoded form of a JSON object. A decode or parse
							// failure falls to the catch and shows the fallback layout, as does a
							// status other than "1" or a network error.
							String s=DESUtil.decodeBase642(response);
							Log.e("美容师", s);
							JSONObject json=new JSONObject(s);
							if(json.getString("status").equals("1")){
								couponArry= JSON.parseArray(json.getJSONArray("data").toString(),CouponEntity.class);
								Log.e("timeArry",couponArry.toString());
								// A new adapter is built on every reply, with status and posi
								// passed so rows can be drawn for the current mode and tab.
								// couponArry is replaced, so picks made on the old list are
								// dropped.
								adapter=new CouponAdapter(CouponActivity.this,couponArry,status,posi);
								couponLv.setAdapter(adapter);
								hideLayout();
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
				JSONObject json=new JSONObject();
				try {
					json.put("userId",myApp.getuserId());
					// posi is read when the request body is built, so it reflects the tab checked
					// at that moment.
					json.put("filter",posi);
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
	public int redrawLayout() {
		return R.id.conponRly;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coupon_exchange:
				showLog();
				break;
			case R.id.conuponBack:
				// In checkout mode the picked coupons are handed back. If the list is null or
				// empty, nothing is stored and no result is set, so the caller gets the default
				// result.
				if(!status.equals("my")){
					List<CouponEntity>entiy=new ArrayList<CouponEntity>();
					if(couponArry!=null&&couponArry.size()>0){
						for(int i=0;i<couponArry.size();i++){
							// A false getChange marks a coupon as picked.
							if(!couponArry.get(i).getChange()){
								entiy.add(couponArry.get(i));
							}
						}
						myApp.setCouponArry(entiy);
						setResult(RESULT_OK,null);
					}
				}
				finish();

				break;

			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		psotionItem(group,checkedId);
	}
	//Radio点击事件
	private void psotionItem(RadioGroup radioGroup,int checkedId){
		for(int i=0;i<3;i++){
			RadioButton raBtn=(RadioButton) radioGroup.getChildAt(i);
			if(checkedId==raBtn.getId()){
				posi=filter[i];
				raBtn.setTextColor(getResources().getColor(R.color.BottomBack));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line);
				// Called only for the checked child, so it runs once per change.
				showLoding();
			}else{
				raBtn.setTextColor(getResources().getColor(R.color.text));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line1);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection works only in checkout mode on the unused tab (posi 1); in any other case a
		// click does nothing.
		if(!status.equals("my")){
			if(posi==1){
				// change counts the coupons currently picked, those with getChange false.
				int change=0;
				for(int i=0;i<couponArry.size();i++){
					if(!couponArry.get(i).getChange()){
						change++;
					}

				}
				// status holds the cap as a number string, and the limit is status minus one.
				// Example with status "3", so the limit is 2: with 0 or 1 picked, the else branch
				// toggles the item. With 2 picked and an unpicked item clicked, that item is
				// picked and the confirm dialog opens. With 3 picked and an unpicked item clicked,
				// 2 is not equal to 3, so nothing changes. A picked item always falls to the else
				// branch and is unpicked.
				if(Integer.parseInt(status)-1<=change&&couponArry.get(position).getChange()){
					if(Integer.parseInt(status)-1==change){
						couponArry.get(position).setChange(false);
						adapter.notifyDataSetChanged();
						AlertDialog.Builder builder=new AlertDialog.Builder(this);
						builder.setTitle("优惠劵");
						builder.setMessage("您确认使用优惠么?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								List<CouponEntity>entiy=new ArrayList<CouponEntity>();
								for(int i=0;i<couponArry.size();i++){
									if(!couponArry.get(i).getChange()){
										entiy.add(couponArry.get(i));
									}
								}
								myApp.setCouponArry(entiy);
								setResult(RESULT_OK,null);
								CouponActivity.this.finish();
							}
						});
						// Cancelling leaves the just-picked coupon picked.
						builder.setNegativeButton("取消", null);
						builder.show();
					}

				}else{
					if(couponArry.get(position).getChange()){
						couponArry.get(position).setChange(false);
					}else{
						couponArry.get(position).setChange(true);
					}
					adapter.notifyDataSetChanged();
				}


			}

		}
	}
	//弹出富文本兑换码弹出层
	private void showLog(){
		final Dialog showDialog=new Dialog(this,R.style.loadingDialogStyle);
		View showView=View.inflate(this,R.layout.show_coupon,null);
		showDialog.setContentView(showView);

		Window window =showDialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams winlp = window.getAttributes();
		winlp.alpha = 0.9f;
		window.setAttributes(winlp);
		showDialog.show();
		final TextView reder_edt=(TextView) showView.findViewById(R.id.reder_edt);
		ImageView close_show=(ImageView) showView.findViewById(R.id.close_show);
		close_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog.dismiss();

			}
		});
		TextView show_log_shader=(TextView) showView.findViewById(R.id.show_log_shader);
		show_log_shader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input leaves the dialog open and sends nothing. Otherwise the code is
				// passed to postExchange while the loading dialog mDialog is shown.
				if(!reder_edt.getText().toString().equals("")){
					showDialog.dismiss();
					mDialog.show();
					Log.e("兑换码",reder_edt.getText().toString());
				postExchange(reder_edt.getText().toString());
				}

			}
		});
		TextView show_log_frieder=(TextView) showView.findViewById(R.id.show_log_frieder);
		show_log_frieder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog.dismiss();
			}
		});
	}
	/****
	 * 兑换码请求
	 * */
	private void postExchange(final String couCode) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/coupon/exchange-gift-code",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s=DESUtil.decodeBase642(response);
							Log.e("美容师", s);
							JSONObject json=new JSONObject(s);
							// status is read as an int here, while findShow compares it as the
							// string "1". On success showLoding is called; otherwise the server's
							// error text is shown.
							if(json.getInt("status")==1){
								showLoding();
							}else{
								show(json.getString("error"));
							}
						} catch (Exception e) {
							show("提交兑换码异常,请刷新");
						}finally{
							// finally dismisses the loading dialog on every path of the success
							// listener; the error listener dismisses it itself.
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("兑换码异常");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json=new JSONObject();
				try {
					json.put("code",couCode);
					json.put("userId",myApp.getuserId());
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
	protected void onDestroy() {
		myApp.removeActivity("CouponActivity");
		super.onDestroy();
	}
}
