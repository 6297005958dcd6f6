/*
 * Redeems a gift-card code for the logged-in user. On creation a user who is not logged in is sent
 * to QuickLanding, and the views are left unbound. Otherwise the user id is stored and the submit
 * button and input are bound. A submit click posts the user id and the entered code, and a reply
 * with code "1" closes the screen.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.LinkedHashMap;

public class GiftCard_Activity extends BaseActivity {
	private Context mContext;
	private EditText mEd;
	private Applications appcx;
	private String user_id, key;

	@Override
	public int getLayout() {
		return R.layout.activity_giftcard;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("礼品卡兑换");
		mContext = this;
		appcx = (Applications) getApplication();
		// user_id is set only on this branch, and initView only runs here as well.
		if (appcx.isLogin()) {
			user_id = appcx.getLoginUid();
			initView();
		} else {
			Intent i = new Intent(mContext, QuickLanding.class);
			startActivity(i);
		}
	}

	private void initView() {
		setViewClick(R.id.GiftCard_subMit);
		mEd = (EditText) findViewById(R.id.GiftCard_Ed);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.GiftCard_subMit:
			// The key is saved in a field, so the no-network dialog's retry sends the value
			// entered at this click. The text is not checked for emptiness before sending.
			key = mEd.getText().toString();
			if (NetWorkUtil.isNetAvailable(mContext)) {
				getData(user_id, key);
			} else {
				showNoNetWorkDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (NetWorkUtil.isNetAvailable(mContext)) {
							dissMissDialog();
							getData(user_id, key);
						} else {
							ToastUtil.toast(mContext, "请检查网络！！");
						}
					}
				});

			}

			break;

		default:
			break;
		}
	}
	/**
	 * @param user_id 用户id
	 * @param code 礼金卡充值密钥
	 */
	public void getData(String user_id, String code) {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("code", code);
		NetworkAPI.ajaxPost(mContext, URL_Utils.CDKEY_TURN_COUPON,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A request failure shows only a generic toast and does not retry.
						showToast(mContext, "请求错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// Code "1" means the code was accepted and the screen closes; the server's
						// message is toasted in either case.
						if ("1".equals(code)) {
							finish();
						}
						showToast(mContext, message);
					}
				});
	}
}
