/*
 * Shows the end-of-payment screen, choosing failure or success by the intent extra "code". On
 * failure it only changes texts and image. On success it reads the paid order id from DataPool,
 * checks that WeChat is usable, and posts that id to the share endpoint. The response fills the
 * title, description, link and coupon quantity fields; when quantity is positive, a dialog offers
 * sharing that link to WeChat. Both paths broadcast two refresh intents, and the buttons navigate
 * by clearing activities and broadcasting "com.hongyang.push" with a code.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.db.DataPool;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付结束UI
 */

public class SuccessPayment extends RedrawActivity implements OnClickListener {

	private TextView success_content;
	private TextView success_esc, success_title;
	private MyAppliaction myApp;
	private Dialog mDialog;
	/**
	 * Set from DataPool in the success path before shareLink runs; Volley reads it later when it
	 * builds the request body in getParams.
	 */
	private String order_id;
	private IWXAPI wxApi;
	/**
	 * Filled by the shareLink response; shaderFriendr reads title, desc and link when the user
	 * taps a share button.
	 */
	private String title,desc,link,imgUrl;
	/**
	 * Coupon count from the share response; the coupon dialog opens only when it is above zero.
	 */
	private int quantity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_payment);
		findView();
		
	}
	/**
	 * 业务处理
	 */
	@Override
	public void findView() {
		// This handle serves both the install check in isWXApp and every sendReq in shaderFriendr.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mDialog = Loading.getLoding(SuccessPayment.this);
		myApp = (MyAppliaction) getApplication();
		paymentBack = (ImageView) findViewById(R.id.paymentBack);
		paymentBack.setOnClickListener(SuccessPayment.this);
		backHome = (TextView) findViewById(R.id.backHome);
		backHome.setOnClickListener(SuccessPayment.this);
		viewOrder = (TextView) findViewById(R.id.viewOrder);
		viewOrder.setOnClickListener(SuccessPayment.this);
		success_content= (TextView) findViewById(R.id.success_content);
		success_esc = (TextView) findViewById(R.id.success_esc);
		success_title = (TextView) findViewById(R.id.success_title);
		failure_iv = (ImageView) findViewById(R.id.failure_iv);
		// Only "1" selects the failure layout; any other value is treated as a successful payment.
		if(getIntent().getExtras().getString("code").equals("1")){
			success_esc.setText("支付失败");
			viewOrder.setText("继续支付");
			success_content.setText("请在十五分钟内完成支付，否则订单取消");
			success_title.setText("支付失败");
			failure_iv.setBackgroundResource(R.mipmap.failure_image);
		}else{
			// This loading dialog is dismissed by the shareLink callbacks, or right away below
			// when WeChat is missing.
			mDialog.show();
			DataPool dao = DataPool.getInstance();
			// The pool is opened just for this read and closed again before the network request
			// starts.
			dao.openPool();
			order_id = dao.findSuccessPay();
			dao.closePool();
			// The coupon request is skipped without WeChat, since its only use is a WeChat share.
			if(isWXApp(wxApi)){
				shareLink();
			}else{
				show("没有安装微信客户端");
				mDialog.dismiss();
			}
		}
		// Sent on both paths, so listeners of these actions refresh after any payment result.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.hongyang.orderupdate"));  
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.nearby.update"));  
	}
	/**
	 * 缺省页的点击事件
	 */
	@Override
	public void findShow() {
		
	}

	private ImageView paymentBack,failure_iv;
	private TextView backHome;
	private TextView viewOrder;

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一级页面
		case R.id.paymentBack:
			finish();
			break;
		// 返回首页或我的订单
		case R.id.viewOrder:
			// After a failure, status "0" just closes this screen and any other status goes to
			// orders (code 2); after a success, "0" goes home (code 1) and other statuses go to
			// orders.
			if(getIntent().getExtras().getString("code").equals("1")){
				if(myApp.getmystatus().equals("0")){
					finish();
				}else{
					clearAll();
				}
			}else{
				if(myApp.getmystatus().equals("0")){
					clearHome();
				}else{
					clearAll();
				}
			}
			finish();
			break;
		// 返回首页
		case R.id.backHome:
			// Code "0" in the push broadcast distinguishes this button from clearHome ("1") and
			// clearAll ("2").
			myApp.clearActvity();
			Intent i= new Intent();
			i.putExtra("code", "0");
			i.setAction("com.hongyang.push");
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			finish();
			break;

		}
	}
	//返回首页
	public void clearHome(){
		myApp.clearActvity();
		Intent i= new Intent();
		i.putExtra("code", "1");
		i.setAction("com.hongyang.push");
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	//返回订单
	public void clearAll(){
		myApp.clearActvity();
		Intent i= new Intent();
		i.putExtra("code", "2");
		i.setAction("com.hongyang.push");
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	/**
	 * Builds the coupon dialog with a transparent, 0.9-alpha window; its two text buttons share to
	 * the timeline or to a chat.
	 */
	private void showLog() {
		final Dialog showDialog = new Dialog(SuccessPayment.this, R.style.loadingDialogStyle);
		View showView = View.inflate(this, R.layout.show_log, null);
		showDialog.setContentView(showView);
		Window window = showDialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams winlp = window.getAttributes();
		winlp.alpha = 0.9f;
		window.setAttributes(winlp);
		showDialog.show();
		ImageView close_show = (ImageView) showView.findViewById(R.id.close_show);
		close_show.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog.dismiss();
			}
		});
		TextView show_log_shader =(TextView) showView.findViewById(R.id.show_log_shader);
		show_log_shader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shaderFriendr(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		TextView show_log_frieder =(TextView) showView.findViewById(R.id.show_log_frieder);
		show_log_frieder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shaderFriendr(SendMessageToWX.Req.WXSceneSession);
			}
		});
		TextView show_number = (TextView) showView.findViewById(R.id.show_number);
		Log.e("恭喜获得", "恭喜获得"+quantity+"个优惠劵");
		show_number.setText("恭喜获得"+quantity+"个优惠劵");
	}
	
	private void shaderFriendr(int flag){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than WXSceneSession falls back to the timeline scene.
		req.scene = SendMessageToWX.Req.WXSceneSession==flag?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	private void shareLink(){
		// The body is a single "params" field holding the DES/Base64-encoded JSON of orderId and
		// userId; the reply is decoded the same way.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/share/get-lucky-money-share-link",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							String de = DESUtil.decodeBase642(s);
							JSONObject fobject = new JSONObject(de);
							Log.e("微信支付", de);

							// 解析结果成功
							if (fobject.getInt("status") == 1) {
								JSONObject object =fobject.getJSONObject("data");
								title =object.getString("title");
								desc = object.getString("desc");
								link = object.getString("link");
								imgUrl = object.getString("imgUrl");
								quantity = object.getInt("quantity");
								// With zero coupons, nothing is shown and the loading dialog just
								// closes.
								if(quantity>0){
									showLog();
								}
							} else {
								show(fobject.getString("error"));
							}
						} catch (Exception e) {
							show("优惠劵解析失败");
						}finally{
							// Runs for every received response, whether it parsed or not; network
							// failures are handled by the error listener instead.
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				show("获取优惠劵失败");
				mDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject fobject = new JSONObject();
				try {
					fobject.put("orderId", order_id);
					fobject.put("userId", myApp.getuserId());
					params.put("params", DESUtil.encodeBase642(fobject.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}
	@Override
	public int redrawLayout() {
		return 0;
	}
	
	private boolean isWXApp(IWXAPI api){
		Boolean flg = true;
		// True only when WeChat is both installed and reports API support.
		flg = api.isWXAppInstalled()&& api.isWXAppSupportAPI();
		if(!flg){
			return false;
		}else{
			return flg;
		}
	}
}
