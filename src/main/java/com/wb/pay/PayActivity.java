package com.wb.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.wb.ui.SuccessPayment;
import com.wb.util.Constanst;

/**
 * 支付宝支付. Builds the order string from the values handed in, pays through PayTask off the UI
 * thread, then opens SuccessPayment with code "0" (paid) or "1" (not paid, with the memo shown).
 */
public class PayActivity {
	// 商户PID 和 收款支付宝账号
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	// 支付成功的 resultStatus
	private static final String PAID = "9000";

	private String subject;
	private String price;
	private String body;
	private String notifyUrl;
	private Activity activity;
	private String orderNumber;

	public PayActivity(String subject, String price, String body, String notifyUrl,
			Activity activity, String orderNumber) {
		this.subject = subject;
		this.price = price;
		this.body = body;
		this.notifyUrl = notifyUrl;
		this.activity = activity;
		this.orderNumber = orderNumber;
	}

	public void openApay() {
		final String orderInfo = getOrderInfo();
		// pay() blocks until the payment ends, so it must not run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						payResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo() {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNumber + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	private void payResult(String result) {
		Intent intent = new Intent(activity, SuccessPayment.class);
		if (PAID.equals(value(result, "resultStatus"))) {
			intent.putExtra("code", "0");
		} else {
			intent.putExtra("code", "1");
			String memo = value(result, "memo");
			Constanst.show(memo.length() > 0 ? memo : "支付失败", activity);
		}
		activity.startActivity(intent);
	}

	/**
	 * The text between the braces of key={...} in "resultStatus={..};memo={..};result={..}".
	 */
	private static String value(String result, String key) {
		if (result == null) {
			return "";
		}
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
