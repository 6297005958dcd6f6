/*
 * Runs a sign-in screen that uses a phone number and an SMS code. The send button checks the
 * number and calls sendcoed, and the login button checks the number and code and calls landing.
 * Each of these starts a background thread that builds a JSON body, encrypts it with DESUtil,
 * posts it and passes the raw reply to handler as message 1 or 2. On the main thread, handler
 * dismisses the shared progress dialog, decodes the reply and treats a code field of "1" as
 * success.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.InfoDataBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.DESUtil;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.MyCountTimer;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.StringUtil;
import com.wb.rmm.util.ToastUtil;
import com.wb.rmm.view.ProgressDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLanding extends BaseActivity {

	private Context context;
	private EditText et_phone, et_code;
	private Button btn_savecode, btn_landing;
	/**
	 * Static, so every instance of this screen shares one dialog: sendcoed and landing create it
	 * only when none is showing, and handler dismisses it.
	 */
	private static ProgressDialog dialog;
	/**
	 * Read at creation and read again just before login, then sent as push_id in the login body.
	 */
	private String PushClientID;
	/**
	 * Stored as a field so the retry listeners in OnViewClick can resend with the number read at
	 * click time.
	 */
	private String phone;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 carries the reply to the SMS code request sent by sendcoed.
			if (msg.what == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				String strjson_obj = (String) msg.obj;
				String strjson = "";
				try {
					// If decoding throws, strjson stays empty and the server error toast is shown.
					strjson = DESUtil.decodeBase642(strjson_obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (strjson != null && !strjson.isEmpty()) {
					if ("1".equals(GsonUtils.code(strjson, "code"))) {
						ToastUtil.toast(context, "短信发送中  请耐心等待..");
						// On success a countdown timer is started on the send button, and the
						// button's background is changed.
						MyCountTimer timer = new MyCountTimer(btn_savecode);
						timer.start();
						btn_savecode.setBackgroundResource(R.drawable.quicklandingbtnsendbg);
					} else {
						ToastUtil.toast(context, "获取短信失败  请稍后再试");

					}
				} else {
					ToastUtil.toast(context, "服务器异常  请稍后重试");
				}

			} else if (msg.what == 2) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String strjson_obj = (String) msg.obj;
				String strjson = null;
				try {
					strjson = DESUtil.decodeBase642(strjson_obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (strjson != null && !strjson.isEmpty()) {
					if ("1".equals(GsonUtils.code(strjson, "code"))) {
						JSONObject json = null;
						try {
							json = new JSONObject(strjson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject jsondata = json.optJSONObject("data");
						if (jsondata != null && !jsondata.equals("")) {
							Applications application = (Applications) getApplication();
							// The data object is mapped to InfoDataBean and handed to the
							// application to keep as the login state.
							InfoDataBean infodata = GsonUtils.json2bean(jsondata.toString(), InfoDataBean.class);
							application.saveLoginInfo(infodata);
							ToastUtil.toast(context, "登陆成功");
							// The calling screen receives result code 1 only after a successful
							// login.
							setResult(1);
							finish();
						} else {
							ToastUtil.toast(context, "服务器异常  请稍后重试");
						}
					} else {
						ToastUtil.toast(context, GsonUtils.code(strjson, "message"));
					}
				} else {
					ToastUtil.toast(context, "服务器异常  请稍后重试");
				}
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_quick_landing;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("快捷登陆");
		init();
		PushClientID = PushManager.getInstance().getClientid(getApplicationContext());
	}

	private void init() {
		context = this;
		et_phone = (EditText) findViewById(R.id.quicklanding_et_phonecode);
		et_code = (EditText) findViewById(R.id.quicklanding_et_code);

		btn_savecode = (Button) findViewById(R.id.quicklanding_btn_savecode);
		btn_landing = (Button) findViewById(R.id.quicklanding_VerificationLanding);

		btn_savecode.setOnClickListener(this);
		btn_landing.setOnClickListener(this);

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.quicklanding_btn_savecode:
			phone = et_phone.getText().toString();
			if (StringUtil.empty(phone)) {
				ToastUtil.toast(context, "手机号不能为空");

			} else if (!StringUtil.checkMobile(phone)) {
				ToastUtil.toast(context, "请输入正确的手机号");
			} else {
				if (!NetWorkUtil.isNetAvailable(context)) {
					// When offline, a dialog offers a retry. Its listener checks connectivity
					// again and only closes the dialog and sends once the network is back.
					showNoNetWorkDialog(context, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetWorkUtil.isNetAvailable(context)) {
								dissMissDialog();
								sendcoed(phone);
							} else {
								ToastUtil.toast(context, "请检查网络！！");
							}
						}
					});
				} else {
					sendcoed(phone);
				}

			}
			break;
		case R.id.quicklanding_VerificationLanding:
			phone = et_phone.getText().toString();
			final String code = et_code.getText().toString();
			if (StringUtil.empty(phone)) {
				ToastUtil.toast(context, "手机号不能为空");

			} else if (!StringUtil.checkMobile(phone)) {
				ToastUtil.toast(context, "请输入正确的手机号");

			} else if (StringUtil.empty(code)) {
				ToastUtil.toast(context, "验证码不能为空");
			} else {
				// Read again so that a client ID obtained after creation is used. Login is refused
				// while it is empty.
				PushClientID = PushManager.getInstance().getClientid(getApplicationContext());
				if (StringUtil.empty(PushClientID)) {
					ToastUtil.toast(context, "推送ID为空，请重新登录！！");
				} else {
					if (!NetWorkUtil.isNetAvailable(context)) {
						showNoNetWorkDialog(context, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (NetWorkUtil.isNetAvailable(context)) {
									dissMissDialog();
									landing(phone, code);
								} else {
									ToastUtil.toast(context, "请检查网络！！");
								}
							}
						});
					} else {
						landing(phone, code);
					}

				}
			}
			break;
		}
	}

	public void sendcoed(final String phone) {
		// If a dialog is already showing it is reused, so repeated clicks do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.createDialog(context);

			dialog.setMessage("正在加载...");
			dialog.show();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.putOpt("mobile", phone);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String str_value = null;
				try {
					str_value = DESUtil.encodeBase642(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The encrypted body is URL-encoded before posting. The reply, even if null, is
				// always posted to handler as message 1.
				String strjson = NetWorkUtil.PostDate(URL_Utils.REGISTER, URLEncoder.encode(str_value));
				Message msg = handler.obtainMessage(1, strjson);
				handler.sendMessage(msg);

			}
		}).start();
	}

	public void landing(final String phone, final String phonecode) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.createDialog(context);

			dialog.setMessage("正在加载...");
			dialog.show();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.putOpt("mobile", phone);
					json.putOpt("captcha", phonecode);
					json.putOpt("device", "2");
					json.putOpt("push_id", PushClientID);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String strjson = null;
				try {
					// Unlike sendcoed, the login body is posted without URL encoding. If
					// encryption throws, strjson stays null and handler shows the server error
					// toast.
					strjson = NetWorkUtil.PostDate(URL_Utils.USERLODING, DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(2, strjson);
				handler.sendMessage(msg);

			}
		}).start();
	}
}
