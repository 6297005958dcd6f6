/*
 * Lets the user move an order to another day and time slot, or choose a slot first and then hand
 * over to ChangeBeauty to switch the beautician. The day comes from fourteen prebuilt labels,
 * reached through the previous/next buttons or the options picker, and each change re-parses
 * mYear, mMonth and mDay from the label. findShow requests the slot grid for that day, the order
 * and the current type, and a tapped slot is marked by setting its status to false. Submitting
 * either posts save-modify directly (type 0) or stores the date and time in DataPool and starts
 * ChangeBeauty for a result (type 1). RESULT_OK from either path finishes this screen with
 * RESULT_OK.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.TimeAdapter;
import com.wb.db.DataPool;
import com.wb.entity.TimeEntity;
import com.wb.pickerview.OptionsPopupWindow;
import com.wb.pickerview.TimePopupWindow;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeTime extends RedrawActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OptionsPopupWindow.OnOptionsSelectListener {
	private ImageView apponBack;
	private TextView timeNext;
	private GridView appointGview;
	private TimeAdapter adater;

	private TextView showTv;// 显示日期汉字

	/**
	 * mMonth is 1-based (Calendar month plus one), and the three parts are sent unpadded, so the
	 * fifth of March goes out as year-3-5.
	 */
	private int mYear;// 给一开始加载时的日期赋值
	private int mMonth;
	private int mDay;
	private ImageView product_image;
	private TextView product_name;
	private LinearLayout showTime;
	/**
	 * Slots for the shown day; a slot with status false counts as the selection in confirm and
	 * onItemClick.
	 */
	private List<TimeEntity> timeArry;
	private TextView showWeek;

	private String error;

	/**
	 * Time of the selected slot, filled in by confirm just before submitting.
	 */
	private String time;

	private MyAppliaction myApp;

	// 时间选择器
	private TimePopupWindow pwTime;
	private OptionsPopupWindow pwOptions;
	private Dialog mDialog;
	/**
	 * Fourteen labels built by getTime; page is the index into this list.
	 */
	private ArrayList<String> options1Items;

	/**
	 * Ranges from 0 to 13, one step per label in options1Items.
	 */
	private int page = 0;// 当前选中日期在列表中的序号

	private TextView changeBeauty;

	/**
	 * Also sent with the schedule request, so the slot grid is fetched for the current mode.
	 */
	private int type = 0;// 0改时间 1更换美容师

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changetime);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myApp = (MyAppliaction) getApplication();
		apponBack = (ImageView) findViewById(R.id.changeBack);
		apponBack.setOnClickListener(this);
		appointGview = (GridView) findViewById(R.id.appointGview);
		appointGview.setOnItemClickListener(this);
		timeNext = (TextView) findViewById(R.id.timeNext);
		timeNext.setOnClickListener(this);
		showTime = (LinearLayout) findViewById(R.id.showTime);
		showTime.setOnClickListener(this);
		showTv = (TextView) findViewById(R.id.showTv);
		showWeek = (TextView) findViewById(R.id.showWeek);
		Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		showTv.setText(mMonth + "月" + mDay);
		showWeek.setText(Constanst.getWeekOfDate(mYear, mMonth, mDay));

		/********* 时间二级联动 *********/
		appLift = (ImageView) findViewById(R.id.appLift);
		appRightLly = (LinearLayout) findViewById(R.id.appRightLly);
		appRight = (ImageView) findViewById(R.id.appRight);
		pwOptions = new OptionsPopupWindow(this);
		pwOptions.setOnoptionsSelectListener(this);

		appLiftLiy = (LinearLayout) findViewById(R.id.appLiftLiy);
		appLiftLiy.setOnClickListener(this);
		appRightLly.setOnClickListener(this);

		options1Items = new ArrayList<String>();

		mDialog=Loading.getLoding(this);

		// Offsets 0 to 2 pass their own index so getTime adds its fixed today, tomorrow and
		// day-after words; the other offsets pass 99 so the weekday is computed instead.
		for (int i = 0; i < 14; i++) {// 两周内
			if (i < 3) {
				options1Items.add(getTime(Constanst.getBeforeAfterDate(mYear
						+ "-" + mMonth + "-" + mDay, i), i));
			} else {
				options1Items.add(getTime(Constanst.getBeforeAfterDate(mYear
						+ "-" + mMonth + "-" + mDay, i), 99));
			}
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(0);
		/********* 时间二级联动 *********/

		product_image = (ImageView) findViewById(R.id.product_image);
		if (myApp.getEy().getImage() != null)
			ImageLoader.getInstance().displayImage(myApp.getEy().getImage(),
					product_image);

		product_name = (TextView) findViewById(R.id.product_name);
		product_name.setText(myApp.getEy().getName());

		changeBeauty = (TextView) findViewById(R.id.changeBeauty);
		changeBeauty.setOnClickListener(this);

	}

	// 展示界面
	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Method.POST, Config.URL
				+ "/order/get-modify-schedule",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							JSONObject json = new JSONObject(s);

							if (json.getString("status").equals("1")) {// 获取数据成功
								timeArry = JSON.parseArray(
										json.getJSONArray("data").toString(),
										TimeEntity.class);
								adater = new TimeAdapter(ChangeTime.this,
										timeArry);
								appointGview.setAdapter(adater);
								hideLayout();// 获取数据栏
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
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("date", mYear + "-" + mMonth + "-" + mDay);// 日期
					json.put("orderId", myApp.getEy().getOrderId());
					json.put("type", type);
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hashmap", hashMap.toString());
				return hashMap;
			}

		};
		myApp.getRequestQueue().add(stringRequest);

	}

	private void startActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ChangeBeauty.class);
		startActivityForResult(intent, 0);
	}

	private ImageView appLift;
	private LinearLayout appLiftLiy;
	private LinearLayout appRightLly;
	private ImageView appRight;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.appLiftLiy:// 前一天
			if (page > 0) {
				page--;
				String items = options1Items.get(page);
				if (items != null) {
					mMonth = Integer.parseInt(items.substring(0,
							items.indexOf("月")));
					// Labels carry no year, so it is inferred: a month earlier than the current
					// one must belong to next year. Viewed in December, a label starting "01月"
					// gives month 1, which is below 12, so the year is the current year plus one.
					mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
					// For the label "03月05日      今天", indexOf("月") is 2 and indexOf("日") is 5, so
					// the month parses from "03" as 3 and the day from "05" as 5.
					mDay = Integer.parseInt(items.substring(
							items.indexOf("月") + 1, items.indexOf("日")));
					// The last three characters of the label go to showWeek and the rest to
					// showTv.
					showTv.setText(items.substring(0, items.length() - 3));
					showWeek.setText(items.substring(items.length() - 3,
							items.length()));
					showLoding();
					setPage();
				}
			}
			break;
		case R.id.showTime:// 显示日期选择
			pwOptions.showAtLocation(showTime, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appRightLly:// 后一天
			// 13 is the last index of the fourteen labels, so page cannot run past the list.
			if (page < 13) {
				page++;
				String items = options1Items.get(page);
				if (items != null) {
					mMonth = Integer.parseInt(items.substring(0,
							items.indexOf("月")));
					mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
					mDay = Integer.parseInt(items.substring(
							items.indexOf("月") + 1, items.indexOf("日")));
					showTv.setText(items.substring(0, items.length() - 3));
					showWeek.setText(items.substring(items.length() - 3,
							items.length()));
					showLoding();
					setPage();
				}
			}
			break;
		case R.id.timeNext:// 提交
			// Submitting needs a selected slot; confirm also copies that slot's time into the time
			// field.
			if (confirm()) {
				if (type == 0) {
					mDialog.show();
					postChangeTime();
				} else {
					// ChangeBeauty reads this date and time back from DataPool in its findView.
					DataPool pool = DataPool.getInstance();
					pool.openPool();
					pool.uDate(mYear + "-" + mMonth + "-" + mDay);
					pool.uTime(time);
					pool.closePool();
					startActivity();
				}
			} else {
				show("请选择时间");
			}
			break;
		case R.id.changeBack:// 返回按钮
			finish();
			break;
		case R.id.changeBeauty:// 更改美容师
			// Each click toggles between the two modes and swaps the button and label texts to
			// match; the next schedule request carries the new type.
			if (type == 0) {
				type = 1;
				product_image.setVisibility(View.GONE);
				timeNext.setText("更改美容师");
				product_name.setText("选择预约时间后进行更换");
				changeBeauty.setText("取消更换");
			} else {
				type = 0;
				product_image.setVisibility(View.VISIBLE);
				timeNext.setText("提交修改");
				product_name.setText("美容师:" + myApp.getEy().getName());
				changeBeauty.setText("更换美容师");
			}
			showLoding();
			break;
		default:
			break;
		}
	}

	/**
	 * Every page first gets the middle-page arrow icons, and then the first and last pages (0 and
	 * 13) override them with their own icons.
	 */
	private void setPage() {
		appLift.setBackgroundResource(R.mipmap.time_lift_right);
		appRight.setBackgroundResource(R.mipmap.time_right);
		switch (page) {
		case 0:
			appLift.setBackgroundResource(R.mipmap.time_lift);
			appRight.setBackgroundResource(R.mipmap.time_right);
			break;
		case 13:
			appLift.setBackgroundResource(R.mipmap.time_lift_right);
			appRight.setBackgroundResource(R.mipmap.time_rigjt_light);
			break;
		}

	}

	/**
	 * Returns true only if the loaded list holds a slot with status false, storing the time of the
	 * first such slot; a null or empty list returns false.
	 */
	private Boolean confirm() {
		if (timeArry != null && timeArry.size() >= 1) {

			for (int i = 0; i < timeArry.size(); i++) {
				if (timeArry.get(i).getStatus() == false) {
					time = timeArry.get(i).getTime();
					return true;
				}
			}
			return false;
		} else {

			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int posi, long arg3) {

		// Every slot is left true and then only the tapped one is set false, so exactly one slot
		// is selected; timeArry must already be loaded. Setting the same adapter again redraws the
		// grid.
		for (int i = 0; i < timeArry.size(); i++) {
			if (timeArry.get(i).getStatus() == false) {
				timeArry.get(i).setStatus(true);
			}
		}
		timeArry.get(posi).setStatus(false);
		appointGview.setAdapter(adater);
	}

	@Override
	public int redrawLayout() {
		return R.id.appoinRly;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds a label of the form "MM月dd日  " plus a suffix chosen by times: 0, 1 and 2 give fixed
	 * words, 99 gives the weekday, and any other value gives an empty suffix. For today on the
	 * fifth of March the result is "03月05日      今天".
	 */
	public String getTime(Date date, int times) {
		SimpleDateFormat simpleY = new SimpleDateFormat("yyyy");
		SimpleDateFormat simple = new SimpleDateFormat("MM");
		SimpleDateFormat simpled = new SimpleDateFormat("dd");
		String time = "";
		switch (times) {
		case 0:
			time = "    " + "今天";
			break;
		case 1:
			time = "    " + "明天";
			break;
		case 2:
			time = "    " + "后天";
			break;
		case 99:
			time = Constanst.getWeekOfDate(Integer.parseInt(simpleY
					.format(date)), Integer.parseInt(simple.format(date)),
					Integer.parseInt(simpled.format(date)));
			break;
		}
		return simple.format(date) + "月" + simpled.format(date) + "日  " + time;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from ChangeBeauty is acted on; it is passed on so this screen's caller
		// also learns the order changed.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK, null);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/********* 设置二级联动数据 *********/
	@Override
	public void onOptionsSelect(int options1, int option2, int options3) {
		// The picker's index becomes page, and the label is parsed the same way as for the arrow
		// buttons.
		page = options1;
		String items = options1Items.get(options1);
		showTv.setText(items.substring(0, items.length() - 3));
		showWeek.setText(items.substring(items.length() - 3, items.length()));
		mMonth = Integer.parseInt(items.substring(0, items.indexOf("月")));
		mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
		mDay = Integer
				.parseInt(items.substring(items.indexOf("月") + 1, items.indexOf("日")));
		showLoding();
		setPage();
	}

	// 提交 修改时间
	private void postChangeTime() {
		StringRequest stringRequest = new StringRequest(Method.POST, Config.URL
				+ "/order/save-modify",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							Log.e("dsss", s);
							JSONObject json = new JSONObject(s);
							error = json.getString("error");
							if (json.getString("status").equals("1")) {// 获取数据成功
								setResult(RESULT_OK, null);
								finish();
							} else {
								show(error);
							}

						} catch (Exception e) {
							show("服务器异常");
						} finally {
							mDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						show("服务器异常");
						mDialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					Log.e("时间", mYear + "-" + mMonth + "-" + mDay + "  " + time);
					// The date and the slot time are joined here with two spaces.
					json.put("serviceTime", mYear + "-" + mMonth + "-" + mDay
							+ " " + " " + time);
					json.put("orderId", myApp.getEy().getOrderId());
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hashmap", hashMap.toString());
				return hashMap;
			}

		};
		myApp.getRequestQueue().add(stringRequest);

	}
}
