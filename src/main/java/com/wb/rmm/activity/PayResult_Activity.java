/*
 * Screen shown after a payment attempt, driven by the "Pay_Result" intent extra. When the extra
 * equals "支付失败", it swaps in the failure icon and text and opens a hint dialog that closeDialog
 * dismisses. Its two buttons both call quitATActivity_JB. One then just finishes, and the other
 * opens MyOrderActivity before finishing.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;

public class PayResult_Activity extends BaseActivity {
	private Context mContext;
	private ImageView PayResult_icon;
	private TextView PayResult_tv;
	private String PayResult;
	

	@Override
	public int getLayout() {
		return R.layout.activity_payresult;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("支付结果");
		initView();

	}

	private void initView() {
		Intent intent = getIntent();
		PayResult = intent.getStringExtra("Pay_Result");
		
		PayResult_icon = (ImageView) findViewById(R.id.PayResult_icon);
		PayResult_tv = (TextView) findViewById(R.id.PayResult_tv);

		setViewClick(R.id.PayResult_GoBackMain);
		setViewClick(R.id.PayResult_GoOrder);

		// Only this exact string switches to the failure state. Any other value, including null,
		// keeps the layout's default icon and text.
		if ("支付失败".equals(PayResult)) {
			// The same button id and the closeDialog listener are each passed twice, so both
			// dialog actions simply dismiss it.
			showDIYDialog(mContext, R.layout.dialog_order_hint,
					R.id.dialog_order_hint_Btn, R.id.dialog_order_hint_Btn, closeDialog,
					closeDialog);
			PayResult_icon
					.setBackgroundResource(R.drawable.pay_failure_icon);
			PayResult_tv.setText("很抱歉，您的订单支付失败");
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.PayResult_GoBackMain:
			Applications.getInstance().quitATActivity_JB();
			finish();
			break;
		// The order list is started before finish, so back from it does not return to this result
		// screen.
		case R.id.PayResult_GoOrder:
			Applications.getInstance().quitATActivity_JB();
			Intent i = new Intent(mContext, MyOrderActivity.class);
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
	}
	
	View.OnClickListener closeDialog = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dissMissDialog();

		}
	};
}
