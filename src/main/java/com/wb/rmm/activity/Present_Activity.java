package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.LinkedHashMap;

/**
 * Settles an order that is paid in person or costs nothing (extra Order_ID) through PRESENT_PAY,
 * then shows PayResult_Activity. No layout: only the loading dialog is seen.
 */
public class Present_Activity extends BaseActivity {
	private Context mContext;
	private String order_id, user_id;

	@Override
	public int getLayout() {
		return 0;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		order_id = getIntent().getStringExtra("Order_ID");
		user_id = ((Applications) getApplication()).getLoginUid();
		if (NetWorkUtil.isNetAvailable(mContext)) {
			present();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						present();
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	public void OnViewClick(View v) {
	}

	private void present() {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("order_id", order_id);
		mLinkedHashMap.put("user_id", user_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.PRESENT_PAY, mLinkedHashMap, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				boolean ok = "1".equals(GsonUtils.code(json, "code"));
				if (!ok) {
					showToast(mContext, GsonUtils.code(json, "message"));
				}
				Intent i = new Intent(mContext, PayResult_Activity.class);
				i.putExtra("Pay_Result", ok ? "支付成功" : "支付失败");
				startActivity(i);
				finish();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
						present();
					}
				});
			}
		});
	}
}
