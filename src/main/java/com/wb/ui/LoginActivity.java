/*
 * Logs a user in with a phone number and an SMS captcha. Tapping the code link checks the phone
 * field, starts a 60-second countdown on the link and posts /user/send-mobile-captcha. Tapping
 * login checks both fields, shows the loading dialog and posts /user/login. On success the user is
 * stored in the application object and in DataPool, a local broadcast is sent, and the activity
 * finishes. Both requests put DESUtil-encoded JSON in a single "params" field and decode the
 * replies the same way.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.BaseActivity;
import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText loginPhone, loginCoder;
	private TextView loginGcode;
	private Button loginBtn;
	private ImageView loginlBack;
	private MyAppliaction myApp;
	private TimeCount time;
	private Dialog mDialog;
	/**
	 * Only read by the log call in the login click branch.
	 */
	public String clientId = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// findShow sets myApp and mDialog, which the click handlers registered in findView rely
		// on.
		findShow();
		findView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginlBack:
			finish();
			break;
		case R.id.loginGcode:
			if (phoneInspe() != null) {// 对手机号的验证

				show(phoneInspe());
			} else {
				// A new timer is made for each accepted tap: 60000 ms in total, ticking every 1000
				// ms.
				time = new TimeCount(60000, 1000);
				time.start();
				matchCode();
			}
			// 请求服务器给该用户已发送验证码
			break;
		case R.id.loginBtn:
			Log.e("测试", clientId);
			if (inspection() != null) {
				show(inspection());
			} else { // 验证码不为空进行登录服务器

				mDialog.show();
				postLogin();
			}
			break;
		}
	}

	/**
	 * Checks the captcha first, then the phone, and returns the first message or null. With both
	 * fields empty, it returns the captcha message.
	 */
	private String inspection() {
		if (loginCoder.getText().toString().equals("")) {
			return "您没有填写验证码";
		} else if (phoneInspe() != null) {
			return phoneInspe();
		} else {
			return null;
		}
	}

	/**
	 * Only emptiness is checked; any non-empty text passes as a phone number.
	 */
	private String phoneInspe() {
		if (loginPhone.getText().toString().equals("")) {
			return "您没有手机号";
		} else {
			return null;
		}
	}

	/**
	 * 获取验证码
	 */
	private void matchCode() {
		RequestQueue requestQueue = myApp.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL
				+ "/user/send-mobile-captcha", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String decoded = DESUtil.decodeBase642(response);
					Log.e("验证码", decoded);
					JSONObject json = new JSONObject(decoded);
					// Status is compared as a string here; getString turns a numeric 1 into "1".
					if (json.getString("status").equals("1")) {
						show("验证码已发送");
					} else {
						show("获取验证码失败");
					}
				} catch (Exception e) {
					show("获取验证码失败");
				} finally {
					mDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mDialog.dismiss();
				show("服务器异常");
			}
		}) {
			@Override
			protected java.util.Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.putOpt("mobile", loginPhone.getText().toString());
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			};
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 请求服务器进行登陆
	 */
	private void postLogin() {
		RequestQueue requestQueue = myApp.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL
				+ "/user/login", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String jm = DESUtil.decodeBase642(response);
					Log.e("ss", jm);
					JSONObject json = new JSONObject(jm);
					if (json.getInt("status") == 1) {
						User u = new User();
						JSONObject childjsonObject = json.getJSONObject("data");
						// 将登陆人员信息写入本地数据库
						u.setUserid(childjsonObject.getString("user_id"));
						u.setMobile(childjsonObject.getString("mobile"));
						u.setHeadpic(childjsonObject.getString("avatar"));

						// The app object holds the mobile number as the name, the user id and the
						// avatar for other screens.
						myApp.setName(u.getMobile());
						myApp.setuserId(u.getUserid());
						myApp.setHeadpic(u.getHeadpic());
						DataPool pool = DataPool.getInstance();
						if (u != null) {
							pool.openPool();
							pool.insertOrUpdate(u);

							// 发送广播
							Intent i = new Intent("com.hongyang.shop");
							LocalBroadcastManager.getInstance(LoginActivity.this)
									.sendBroadcast(i);
							pool.closePool();

						}
						// Closing only on success keeps the form open for another try after a
						// failure.
						finish();
					} else {
						show("登录失败");
					}
				} catch (Exception e) {
					show("服务器异常");
					e.printStackTrace();
				} finally {
					mDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mDialog.dismiss();
				show("服务器异常");
			}
		}) {
			@Override
			protected java.util.Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("mobile", loginPhone.getText().toString());
					json.put("captcha", loginCoder.getText().toString());
					// The push id comes from the application object and is sent with every login.
					json.put("pushId", myApp.getJpush()); // 用户极光推送
					json.put("device", "2");
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("数据", hashMap.toString());
				return hashMap;
			};
		};
		requestQueue.add(stringRequest);
	}
	@Override
	public void findView() {
		loginPhone = (EditText) findViewById(R.id.loginPhone);
		loginCoder = (EditText) findViewById(R.id.loginCoder);
		loginGcode = (TextView) findViewById(R.id.loginGcode);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		loginGcode.setOnClickListener(this);

		loginlBack = (ImageView) findViewById(R.id.loginlBack);
		loginlBack.setOnClickListener(this);

	}

	public void findShow() {
		myApp = (MyAppliaction) getApplication();
		mDialog = Loading.getLoding(this);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			loginGcode.setText("重新验证");
			loginGcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			loginGcode.setClickable(false);
			// Integer division drops the remainder: 45500 ms left shows "45秒".
			loginGcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("销毁", "销毁");
		// Cancelling stops later ticks from writing to the views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
		time = null;
		super.onDestroy();
	}

}
