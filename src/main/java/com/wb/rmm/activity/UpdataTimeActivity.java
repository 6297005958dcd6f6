/*
 * Lets a user move an order's service to another day and hour, or switch to reassigning its
 * technician. The intent supplies the order id and the technician, whose avatar, name, score and
 * intro fill the header. The user steps through ten days from today with the arrows or a choice
 * dialog. Each change requests that day's slots, from the technician endpoint or, after
 * reassignment is tapped, the schedule endpoint, and paints the 25-cell grid grey or white by each
 * slot's enable flag. Tapping an enabled cell records its text as the hour; the bottom button then
 * posts the new time or hands the choice to Selector_Service.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.AppointmentTiemBean;
import com.wb.rmm.bean.AppointmentTiemDataBean;
import com.wb.rmm.bean.OrderListArtificer;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.DateUtil;
import com.wb.rmm.util.DisplayUtil;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class UpdataTimeActivity extends BaseActivity {

	private Context context;
	private String userid;
	private Applications appcx;
	private ImageView img_leftselectortime, img_rightselectortime,
			img_head, img_artificerbg;
	private TextView tv_selectortime, tv_againSelector, tv_intor, tv_name,
			tv_ratingbar;
	/**
	 * timeday is the day whose slots the grid shows: today at start, then each successfully
	 * fetched day. timehours is the text of the tapped cell, and empty means no cell is chosen.
	 * Both are joined with one space into service_time.
	 */
	private String timeday = "",timehours="";
	/**
	 * Index k of both arrays is today plus k days, filled by initdate: mTimeItems holds the dialog
	 * labels, and mDayItems holds the day strings sent to the server.
	 */
	final String[] mTimeItems = new String[10];
	private String[] mDayItems = new String[10];
	/**
	 * mitem is the index of the shown day, which the arrow handlers keep within 0..9; tv_item is
	 * the grid index of the highlighted cell.
	 */
	private int mitem = 0,tv_item;
	private OrderListArtificer artificer;
	private String orderid;
	private RatingBar ratingbar;
	private RelativeLayout rellayout_buttom;
	/**
	 * slotHighlighted tells ChangeTextViewBg whether tv_item points at a green cell to reset.
	 * isArtificerTime turns true once reassignment is chosen, which switches fetches to the
	 * schedule endpoint and the bottom button to the Selector_Service hand-off.
	 */
	private boolean slotHighlighted,isArtificerTime;
	private Button btn_next;
	private AppointmentTiemBean apptimebean;
	/**
	 * Slot record under the last tapped cell, passed to Selector_Service when reassigning.
	 */
	private AppointmentTiemDataBean appointmentTiemDataBean;
	private LinearLayout relayout;
	/**
	 * Set true only by a successful slot fetch; while it is false TextViewClick refuses taps, so
	 * the empty bean created at the start of each reply is never indexed.
	 */
	private boolean isCheckTextView;
	private TextView tv_0_1;
	private TextView tv_0_2;
	private TextView tv_0_3;
	private TextView tv_0_4;
	private TextView tv_0_5;
	private TextView tv_1_1;
	private TextView tv_1_2;
	private TextView tv_1_3;
	private TextView tv_1_4;
	private TextView tv_1_5;
	private TextView tv_2_1;
	private TextView tv_2_2;
	private TextView tv_2_3;
	private TextView tv_2_4;
	private TextView tv_2_5;
	private TextView tv_3_1;
	private TextView tv_3_2;
	private TextView tv_3_3;
	private TextView tv_3_4;
	private TextView tv_3_5;
	private TextView tv_4_1;
	private TextView tv_4_2;
	private TextView tv_4_3;
	private TextView tv_4_4;
	private TextView tv_4_5;
	private List<TextView> list_tv;// 遍历textview组
	String TAG = "AppointmentTime";
	@Override
	public int getLayout() {
		return R.layout.activity_updata_time;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("修改时间");
		// Starts in keep-technician mode, so the first fetch in init asks for the current
		// technician's slots.
		isArtificerTime=false;
		isCheckTextView = false;
		context = this;
		appcx = (Applications) getApplication();
		// Sent as user_id when the new time is posted.
		userid = appcx.getLoginUid();
		Applications.getInstance().addActivity_JB(UpdataTimeActivity.this);
		 init();
	}
	@SuppressLint("ResourceAsColor")
	private void init(){
		Intent in = getIntent();
		// The extra must be present with a numeric score, since SetArtificerViewValue reads it
		// directly and parses the score as a float.
		artificer = (OrderListArtificer) in.getSerializableExtra("artificer");
		orderid = in.getStringExtra("orderid");
		initGroupTextview();
		inItArtificerView();
		SetArtificerViewValue(artificer);
		// timeday must be set before initdate, which copies it into mDayItems[0] as the first
		// requestable day.
		timeday =DateUtil.getNow(DateUtil.FORMAT_SHORT);
		// 初始化多个选择框数组对象
		initdate();
		// 点击其他的区域，消失
		relayout = (LinearLayout) findViewById(R.id.updatetime_rellayoutlinear);

		// 选择服务时间时间点
		rellayout_buttom = (RelativeLayout) findViewById(R.id.updatetime_rellayout_buttom);
		// 点击选择时间
		tv_selectortime = (TextView) findViewById(R.id.updatetime_tv_selectortimer);
		img_leftselectortime = (ImageView) findViewById(R.id.updatetime_img_selectortimeleft);
		img_rightselectortime = (ImageView) findViewById(R.id.updatetime_img_selectortimerright);
		img_artificerbg = (ImageView) findViewById(R.id.updatetime_rellayout_img);
		btn_next = (Button) findViewById(R.id.updatetime_btn_next);
		tv_selectortime.setText(Redio_getDateNoYear(0) + " "
				+ Radio_getWeek(0));
		btn_next.setText("确认修改");
		tv_selectortime.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		relayout.setOnClickListener(this);
		img_rightselectortime.setOnClickListener(this);
		img_leftselectortime.setOnClickListener(this);
		// isArtificerTime is false here, so this fetch always takes the technician branch for
		// today; without a network, a dialog's button repeats the check and the fetch.
		if(NetWorkUtil.isNetAvailable(context)){
			if(isArtificerTime){// 重新指派技师时获取所有可用时间点
				GetAllTimeDate(mDayItems[0]);
			}else{
				GetArtificerTimeDate(mDayItems[0]);
			}
		}else{
			showNoNetWorkDialog(context, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(UpdataTimeActivity.this.context)){
						// Closes the no-network dialog before fetching.
						UpdataTimeActivity.dissMissDialog();
						if(isArtificerTime){// 重新指派技师时获取所有可用时间点
							GetAllTimeDate(mDayItems[0]);
						}else{
							GetArtificerTimeDate(mDayItems[0]);
						}
					}else{
						ToastUtil.toast(UpdataTimeActivity.this.context, "请检查网络！！");
					}
				}
			});
		}
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// Enters reassign mode: the day resets to index 0 with the left arrow dimmed, the grid
		// reloads from the schedule endpoint, and the bottom panel slides in.
		case R.id.updatetime_tv_againSelector:
			 //重新指派
			 isArtificerTime=true;
			 img_artificerbg.setVisibility(View.VISIBLE);
			 btn_next.setText("下一步");
			 tv_selectortime.setText(Redio_getDateNoYear(0) + " "
						+ Radio_getWeek(0));
			 mitem=0;
			 img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
			 img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
			 GetAllTimeDate(mDayItems[0]); 
			 // Disabled so reassignment is entered once per screen.
			 tv_againSelector.setEnabled(false);
			 showAnimation();//显示选择服务时间的平移动画
			break;
		case R.id.updatetime_btn_next:
			//下一步
			if(timehours.equals("")){
				ToastUtil.toast(context, "请选择服务时间");
			}else{
				// Keep-technician mode posts the new time directly; in reassign mode the slot
				// record, day and hour go to Selector_Service with type 修改订单, and this activity
				// stays open.
				if(!isArtificerTime){
					UpdateServeTime();
				}else{
					Intent in_next = new Intent(context,Selector_Service.class);
					in_next.putExtra("appointmentTiemDataBean",appointmentTiemDataBean);
					in_next.putExtra("orderid",orderid);
					in_next.putExtra("timeday", timeday);
					in_next.putExtra("timehours", timehours);
					in_next.putExtra("type", "修改订单");
					startActivity(in_next);
					
				}
				
			}
			
			break;
		// 点击选择时间
		case R.id.updatetime_img_selectortimeleft:
			// Goes back one day but never below index 0. Example: from mitem 1 a tap sets mitem 0,
			// swaps in the dimmed left icon and fetches mDayItems[0].
			if (mitem > 0) {
				mitem--;
				img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
				tv_selectortime.setText(Redio_getDateNoYear(mitem) + " "
						+ Radio_getWeek(mitem));
				if (mitem == 0) {
					// 左向标颜色变浅色
					img_leftselectortime
							.setImageResource(R.drawable.time_leftnormal);
				}
				getSelectorTime(mDayItems[mitem]);
			}

			break;
		case R.id.updatetime_tv_selectortimer:
			// Opens the day dialog with the current day pre-checked.
			showTimeDialog(mitem);
			break;
		
		case R.id.updatetime_img_selectortimerright:
			// Goes forward one day but never past index 9. Example: from mitem 8 a tap sets mitem
			// 9, dims the right arrow and fetches mDayItems[9].
			if (mitem < 9) {
				mitem++;
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
				tv_selectortime.setText(Redio_getDateNoYear(mitem) + " "
						+ Radio_getWeek(mitem));
				if (mitem == 9) {
					// 右向标颜色变浅色
					img_rightselectortime
							.setImageResource(R.drawable.time_rightnormal);
				}
				getSelectorTime(mDayItems[mitem]);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * Fetches one day's slots in reassign mode, posting order_id and the day with every hyphen
	 * removed. On code "1" it resets selection state, parses the reply and paints the grid, with
	 * data entry i driving cell i of list_tv (entry 6 is tv_1_2). Any other code blocks taps and
	 * toasts the server message; a transport failure offers a retry with the same date.
	 */
	private void GetAllTimeDate(String date){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String datenow=date.replace("-", "");
		params.put("order_id", orderid);
		params.put("date", datenow);
		NetworkAPI.ajaxPost(context, URL_Utils.APPOINTMENGET_UPDATE_ORDER_APPOINTMENT_SCHEDULE, params,
		new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.e("获取所有可用时间点", json);
						// A fresh empty bean replaces the old one before the code is checked, so
						// after a non-"1" reply the grid still shows the previous colours while
						// apptimebean holds nothing.
						apptimebean=new AppointmentTiemBean();
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if("1".equals(code)){
							tv_item=0;
							// With slotHighlighted false, the next ChangeTextViewBg call skips repainting the
							// old slot, whose colour this loop has just reset.
							slotHighlighted=false;
							// The day is the date that was requested, so timeday is always the day
							// whose slots the grid shows, even when the reply lands late.
							timeday = date;
							timehours="";
							apptimebean = GsonUtils.json2bean(json,AppointmentTiemBean.class);
							for (int i = 0; i <apptimebean.getData().size(); i++) {
								AppointmentTiemDataBean appointmentTiemDataBean = apptimebean.getData().get(i);
								// An enable value of "0" greys the cell and makes it unclickable;
								// any other value restores white and clickability, which also
								// wipes the previous pick's green.
								if (appointmentTiemDataBean.getEnable().equals("0")) {
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.qianhui));// 不可用时间置灰
									list_tv.get(i).setClickable(false);
								} else {
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.white));//初始选中背景变白色
									list_tv.get(i).setClickable(true);
								}
							}
							// Only from here can cells be tapped.
							isCheckTextView=true;
							return;
						}
						isCheckTextView = false;
						ToastUtil.toast(context, message);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Blocks slot taps and drops the picked hour until a retry succeeds.
						isCheckTextView = false;
						timehours = "";
						showNetWorkErrorDialog(context, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GetAllTimeDate(date);
							}
						});
					}

				});
	}
	/**
	 * Same request shape and grid handling as GetAllTimeDate, but against the technician endpoint,
	 * and the server message goes through showToast.
	 */
	private void GetArtificerTimeDate(String date){
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String datenow=date.replace("-", "");
		params.put("order_id", orderid);
		params.put("date", datenow);
		NetworkAPI.ajaxPost(context, URL_Utils.ARTIFICER_DATETIME,params,
		new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.e("获取指定技师可用时间点", json);
						apptimebean=new AppointmentTiemBean();
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if("1".equals(code)){
							tv_item=0;
							slotHighlighted=false;
							timeday = date;
							timehours="";
							apptimebean = GsonUtils.json2bean(json,AppointmentTiemBean.class);
							for (int i = 0; i <apptimebean.getData().size(); i++) {
								AppointmentTiemDataBean appointmentTiemDataBean = apptimebean.getData().get(i);
								if (appointmentTiemDataBean.getEnable().equals("0")) {
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.qianhui));// 不可用时间置灰
									list_tv.get(i).setClickable(false);
								} else {
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.white));//初始选中背景变白色
									list_tv.get(i).setClickable(true);
								}
							}
							isCheckTextView=true;
							return;
						}
						isCheckTextView = false;
						showToast(context, message);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Blocks slot taps and drops the picked hour until a retry succeeds.
						isCheckTextView = false;
						timehours = "";
						showNetWorkErrorDialog(context, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GetArtificerTimeDate(date);
							}
						});
					}

				});
		
	}
	/**
	 * Posts order_id, user_id and service_time. On code "1" it broadcasts rmm.order.action with
	 * data set to true and finishes; the server message is toasted for every reply. A transport
	 * failure shows a fixed network-error toast with no retry.
	 */
	private void UpdateServeTime() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("order_id", orderid);
		params.put("user_id", userid);
		params.put("service_time", timeday+" "+timehours);
		NetworkAPI.ajaxPost(context, URL_Utils.UPDATESERVETIME, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.e("修改订单", json);
						apptimebean=new AppointmentTiemBean();
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if ("1".equals(code)) {
							Intent intent = new Intent("rmm.order.action");
							intent.putExtra("data",true);
							sendBroadcast(intent);
							finish();
						}
						showToast(context, message);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						showToast(context, "网络异常，请重新请求!!");
					}

				});
	}
	private void inItArtificerView(){
		// Binds the header views and makes this activity the click listener of the reassign link.
		img_head = (ImageView) findViewById(R.id.updatetime_img_headimg);
		tv_name = (TextView) findViewById(R.id.updatetime_tv_name);
		ratingbar = (RatingBar) findViewById(R.id.updatetime_rat);
		tv_ratingbar = (TextView) findViewById(R.id.updatetime_tv_rat);
		tv_againSelector = (TextView) findViewById(R.id.updatetime_tv_againSelector);
		tv_intor = (TextView) findViewById(R.id.updatetime_tv_introduce);
		tv_againSelector.setOnClickListener(this);
	}
	private void SetArtificerViewValue(OrderListArtificer artificer){
		// The score string feeds both the RatingBar, parsed as a float, and the text beside it, so
		// a non-numeric score throws NumberFormatException.
		ImageLoader.getInstance().displayImage(artificer.getAvatar(),img_head);
		tv_name.setText(artificer.getName());
		ratingbar.setRating(Float.valueOf(artificer.getScore()));
		tv_ratingbar.setText(artificer.getScore());
		tv_intor.setText(artificer.getIntro());
	}
	private void getSelectorTime(String date){
		// Loads the given day in the current mode; without a network the dialog's button rechecks,
		// then closes the dialog and fetches, or toasts again.
		if(NetWorkUtil.isNetAvailable(context)){
			if(isArtificerTime){// 重新指派技师时获取所有可用时间点
				GetAllTimeDate(date);
			}else{
				GetArtificerTimeDate(date);
			}
		}else{
			showNoNetWorkDialog(context, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(UpdataTimeActivity.this.context)){
						UpdataTimeActivity.dissMissDialog();
						if(isArtificerTime){// 重新指派技师时获取所有可用时间点
							GetAllTimeDate(date);
						}else{
							GetArtificerTimeDate(date);
						}
					}else{
						ToastUtil.toast(UpdataTimeActivity.this.context, "请检查网络！！");
					}
				}
			});
		}
	}
	/**
	 * 格式化时间字符串
	 * 
	 * @param time
	 * @return
	 */
	public String getTime(String time) {
		// Reformats a time string through DateUtil with FORMAT_LONG_MY.
		return DateUtil.getTimeString(time, DateUtil.FORMAT_LONG_MY);
	}


	/**
	 * 改变选择时间textview背景色
	 * 
	 * @param v
	 */
	public void ChangeTextViewBg(View v) {
		// Resets the previous pick to white, finds v's index in list_tv by view id, paints it
		// green and takes the slot record at that index. Example: tapping tv_1_2 gives index 6, so
		// tv_item becomes 6 and data entry 6 is stored. If no cell matches, tv_item falls back to
		// 0.
		int item = 0;
		// 循环遍历找出之前选择的物品 去掉
		if (slotHighlighted) {
			list_tv.get(tv_item).setBackgroundColor(getResources().getColor(R.color.white));//初始选中背景变白色
		}
		for (int i = 0; i < list_tv.size(); i++) {
			if (list_tv.get(i).getId() == v.getId()) {
				if (v != null) {
					slotHighlighted = true;
					item = i;
					v.setBackgroundColor(getResources().getColor(
							R.color.lvse));
					appointmentTiemDataBean=apptimebean.getData().get(i);
				}
			}
		}
		tv_item = item;
	}
	/**
	 * 点击更换textview背景色
	 * @param v
	 */
	public void TextViewClick(View v) {
		// Taps before a successful fetch only show a toast.
		if (!isCheckTextView) {
			ToastUtil.toast(context, "请先选择地址   才能选择时间");
		} else {
			ChangeTextViewBg(v);
			// The cell's visible text goes verbatim into service_time and the Selector_Service
			// extras.
			timehours=((TextView)v).getText().toString();
		}

	}

	/**
	 * 动画
	 */
	public void showAnimation() {

		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// DisplayUtil is initialised with the screen metrics before Dp2Px is used.
		DisplayUtil.init(dm);
		// Slides the bottom panel up from one screen height below to a 190dp offset over one
		// second; Dp2Px's result is turned into a float through its string form.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				dm.heightPixels, Float.parseFloat(DisplayUtil.Dp2Px(context,
						190) + ""));
		animation.setDuration(1000);
		rellayout_buttom.startAnimation(animation);// 开始动画
	}


	/**
	 * Handles a pick in the day dialog, where which is the chosen index 0..9, and sets the arrows
	 * as the arrow buttons would: 0 dims the left, 9 dims the right, and any other index shows
	 * both active. It then fetches that day and closes the dialog.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			tv_selectortime.setText(Redio_getDateNoYear(which) + " "
					+ Radio_getWeek(which));
			mitem = which;
			if (which == 0) {
				// 左向标颜色变浅色
				img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
				// 右向标加深
				img_rightselectortime
						.setImageResource(R.drawable.time_rightpressed);
			} else if (which == 9) {
				// 右向标颜色变浅色
				img_rightselectortime
						.setImageResource(R.drawable.time_rightnormal);
				// 左向标加深
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
			} else {
				img_rightselectortime
						.setImageResource(R.drawable.time_rightpressed);
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
			}
			getSelectorTime(mDayItems[which]);
			dialog.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * show日期选择项dialog
	 * 
	 * @param item
	 */
	public void showTimeDialog(int item) {

		// Single-choice list of the ten labels with item pre-checked; every dialog gets its own
		// RadioOnClick.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("选择服务日期")
				.setSingleChoiceItems(mTimeItems, item, new RadioOnClick())
				.create();
		dialog.show();
	}
	public String Radio_getWeek(int i) {
		// Today is read and parsed in FORMAT_SHORT, then shifted by i days; i = 3 gives the
		// weekday three days from today.
		Date date = DateUtil.parse(
				DateUtil.getNow(DateUtil.FORMAT_SHORT), DateUtil.FORMAT_SHORT);
		Date toDate = DateUtil.addDay(date, i);
		return DateUtil.getWeek(DateUtil.format(toDate,
				DateUtil.FORMAT_SHORT));

	}

	/**
	 * Today plus i days in FORMAT_SHORT, the form kept in mDayItems and timeday and sent, without
	 * hyphens, to the server.
	 */
	public String Radio_getDate(int i) {
		Date date = DateUtil.parse(
				DateUtil.getNow(DateUtil.FORMAT_SHORT), DateUtil.FORMAT_SHORT);
		Date toDate = DateUtil.addDay(date, i);
		return DateUtil.format(toDate,
				DateUtil.FORMAT_SHORT);

	}

	/**
	 * Same shift in FORMAT_SHORT_My, used only for the on-screen labels.
	 */
	public String Redio_getDateNoYear(int i) {
		Date date = DateUtil.parse(
				DateUtil.getNow(DateUtil.FORMAT_SHORT_My),
				DateUtil.FORMAT_SHORT_My);
		Date toDate = DateUtil.addDay(date, i);
		return DateUtil.format(toDate,
				DateUtil.FORMAT_SHORT_My);
	}
	/**
	 * 初始化多个选择框数组对象
	 */
	private void initdate() {
		// 初始化十天的日期
		mTimeItems[0] = Redio_getDateNoYear(0)+ "     "+ Radio_getWeek(0);
		// Each label is the short day, five spaces and the weekday; the dialog shows these, while
		// requests use mDayItems.
		mTimeItems[1] = Redio_getDateNoYear(1)+ "     "+ Radio_getWeek(1);
		mTimeItems[2] = Redio_getDateNoYear(2)+ "     "+ Radio_getWeek(2);
		mTimeItems[3] = Redio_getDateNoYear(3)+ "     "+ Radio_getWeek(3);
		mTimeItems[4] = Redio_getDateNoYear(4)+ "     "+ Radio_getWeek(4);
		mTimeItems[5] = Redio_getDateNoYear(5)+ "     "+ Radio_getWeek(5);
		mTimeItems[6] = Redio_getDateNoYear(6)+ "     "+ Radio_getWeek(6);
		mTimeItems[7] = Redio_getDateNoYear(7)+ "     "+ Radio_getWeek(7);
		mTimeItems[8] = Redio_getDateNoYear(8)+ "     "+ Radio_getWeek(8);
		mTimeItems[9] = Redio_getDateNoYear(9)+ "     "+ Radio_getWeek(9);
		// Slot 0 reuses timeday, read from DateUtil.getNow in the same FORMAT_SHORT that
		// Radio_getDate uses for the other slots.
		mDayItems[0] =timeday;
		mDayItems[1] = Radio_getDate(1);
		mDayItems[2] = Radio_getDate(2);
		mDayItems[3] = Radio_getDate(3);
		mDayItems[4] = Radio_getDate(4);
		mDayItems[5] = Radio_getDate(5);
		mDayItems[6] = Radio_getDate(6);
		mDayItems[7] = Radio_getDate(7);
		mDayItems[8] = Radio_getDate(8);
		mDayItems[9] = Radio_getDate(9);
	}
	private void initGroupTextview() {

		tv_0_1 = (TextView) findViewById(R.id.updatetime_tv_0_1);
		tv_0_2 = (TextView) findViewById(R.id.updatetime_tv_0_2);
		tv_0_3 = (TextView) findViewById(R.id.updatetime_tv_0_3);
		tv_0_4 = (TextView) findViewById(R.id.updatetime_tv_0_4);
		tv_0_5 = (TextView) findViewById(R.id.updatetime_tv_0_5);
		tv_1_1 = (TextView) findViewById(R.id.updatetime_tv_1_1);
		tv_1_2 = (TextView) findViewById(R.id.updatetime_tv_1_2);
		tv_1_3 = (TextView) findViewById(R.id.updatetime_tv_1_3);
		tv_1_4 = (TextView) findViewById(R.id.updatetime_tv_1_4);
		tv_1_5 = (TextView) findViewById(R.id.updatetime_tv_1_5);
		tv_2_1 = (TextView) findViewById(R.id.updatetime_tv_2_1);
		tv_2_2 = (TextView) findViewById(R.id.updatetime_tv_2_2);
		tv_2_3 = (TextView) findViewById(R.id.updatetime_tv_2_3);
		tv_2_4 = (TextView) findViewById(R.id.updatetime_tv_2_4);
		tv_2_5 = (TextView) findViewById(R.id.updatetime_tv_2_5);
		tv_3_1 = (TextView) findViewById(R.id.updatetime_tv_3_1);
		tv_3_2 = (TextView) findViewById(R.id.updatetime_tv_3_2);
		tv_3_3 = (TextView) findViewById(R.id.updatetime_tv_3_3);
		tv_3_4 = (TextView) findViewById(R.id.updatetime_tv_3_4);
		tv_3_5 = (TextView) findViewById(R.id.updatetime_tv_3_5);
		tv_4_1 = (TextView) findViewById(R.id.updatetime_tv_4_1);
		tv_4_2 = (TextView) findViewById(R.id.updatetime_tv_4_2);
		tv_4_3 = (TextView) findViewById(R.id.updatetime_tv_4_3);
		tv_4_4 = (TextView) findViewById(R.id.updatetime_tv_4_4);
		tv_4_5 = (TextView) findViewById(R.id.updatetime_tv_4_5);

		// The add order fixes each cell's index as row times 5 plus column minus 1, so tv_0_1 is 0
		// and tv_4_5 is 24. Both the slot-list painting and ChangeTextViewBg rely on this order.
		list_tv = new ArrayList<TextView>();
		list_tv.add(tv_0_1);
		list_tv.add(tv_0_2);
		list_tv.add(tv_0_3);
		list_tv.add(tv_0_4);
		list_tv.add(tv_0_5);
		list_tv.add(tv_1_1);
		list_tv.add(tv_1_2);
		list_tv.add(tv_1_3);
		list_tv.add(tv_1_4);
		list_tv.add(tv_1_5);
		list_tv.add(tv_2_1);
		list_tv.add(tv_2_2);
		list_tv.add(tv_2_3);
		list_tv.add(tv_2_4);
		list_tv.add(tv_2_5);
		list_tv.add(tv_3_1);
		list_tv.add(tv_3_2);
		list_tv.add(tv_3_3);
		list_tv.add(tv_3_4);
		list_tv.add(tv_3_5);
		list_tv.add(tv_4_1);
		list_tv.add(tv_4_2);
		list_tv.add(tv_4_3);
		list_tv.add(tv_4_4);
		list_tv.add(tv_4_5);
	}
}
