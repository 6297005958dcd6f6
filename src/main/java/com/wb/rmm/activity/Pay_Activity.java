package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.url.URL_Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order with Alipay (extras OrderPrice, OrderName, OrderInfo, OrderNum), then shows
 * PayResult_Activity with "Pay_Result" = "支付成功" or "支付失败".
 */
public class Pay_Activity extends BaseActivity {
	private Context mContext;
	private String price, name, info, num;

	@Override
	public int getLayout() {
		return R.layout.activity_pay;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("支付订单");
		Intent in = getIntent();
		price = in.getStringExtra("OrderPrice");
		name = in.getStringExtra("OrderName");
		info = in.getStringExtra("OrderInfo");
		num = in.getStringExtra("OrderNum");
		((TextView) findViewById(R.id.pay_order_name)).setText("订单编号:" + name);
		((TextView) findViewById(R.id.pay_order_price)).setText("￥" + price);
		pay();
	}

	@Override
	public void OnViewClick(View v) {
	}

	/**
	 * PayTask.pay blocks until Alipay answers, so it runs on a worker thread. The order string
	 * carries no partner key or signature: the app has none.
	 */
	private void pay() {
		showLodingDialog(mContext, "正在支付");
		final String orderInfo = "out_trade_no=\"" + num + "\"&subject=\"" + name + "\"&body=\"" + info
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + URL_Utils.AL_PAY + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(Pay_Activity.this).pay(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dissMissDialog();
						Intent i = new Intent(mContext, PayResult_Activity.class);
						i.putExtra("Pay_Result", "9000".equals(resultStatus(result)) ? "支付成功" : "支付失败");
						startActivity(i);
						finish();
					}
				});
			}
		}).start();
	}

	/** The {code} of "resultStatus={code};memo={...};result={...}", or null. */
	private static String resultStatus(String result) {
		if (result == null) {
			return null;
		}
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(result);
		return m.find() ? m.group(1) : null;
	}
}
