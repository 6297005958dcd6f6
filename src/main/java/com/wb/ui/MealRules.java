/*
 * Shows the refund-rule image fetched from /user/order-refund-rule. onCreate looks up the views
 * and calls showLoding. findShow posts the request: on status 1 it loads the returned image URL
 * into meal_iv and calls hideLayout; on a non-1 status, a decode or parse failure, or a network
 * error it calls showLayout. redrawLayout gives the base class the id of the container it works
 * with.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MealRules extends RedrawActivity implements View.OnClickListener {
	private MyAppliaction myApp;
	private ImageView mealRulesBack;
	private ImageView meal_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_rules);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		meal_iv = (ImageView) findViewById(R.id.meal_iv);
		myApp = (MyAppliaction) getApplication();

		mealRulesBack = (ImageView) findViewById(R.id.mealRulesBack);
		mealRulesBack.setOnClickListener(this);
	}

	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				Config.URL + "/user/order-refund-rule",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String decodeBase642 = DESUtil
									.decodeBase642(response);
							Log.e("response", decodeBase642);
							JSONObject json = new JSONObject(decodeBase642);
							if (json.getInt("status") == 1) {
								// The image URL is read from the top level of the reply, not from
								// a nested data object.
								String image = json.getString("image");
								ImageLoader.getInstance().displayImage(image,
										meal_iv);
								hideLayout();
							} else {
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
				// The body is the encoded empty object "{}"; this endpoint gets no parameters.
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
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
		return R.id.mealRly;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mealRulesBack:
			finish();
			break;
		}
	}

}
