/*
 * Lets the logged-in user pick a service address, a day from today plus the next nine days, and a
 * time slot from a 25-cell grid, then hands the choice to the next screen. OnActCreate runs init,
 * which binds the grid and views, fills the ten-day arrays and reads the cart from preferences,
 * then calls getDefautAddress. A successful address reply calls GetTimeDate for day index mitem.
 * The dialog and the arrows change mitem and go through getSelectorTime to GetTimeDate, and the
 * slot reply greys or enables each cell. onActivityResult swaps the address and restarts at day 0.
 * The next button needs both an address id and a tapped slot (timehours), stores one
 * SelectUser_Bean as JSON in preferences and starts Selector_Service.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.AppointmentTiemBean;
import com.wb.rmm.bean.AppointmentTiemDataBean;
import com.wb.rmm.bean.NewAddressInfoData_Bean;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.SelectUser_Bean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.DateUtil;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state across callbacks is mitem, mDayItems, timeday, timehours and
 * newAddressInfoData_Bean; every network reply changes it on the callback thread chosen by
 * NetworkAPI.
 */
public class AppointmentTimeActivity extends BaseActivity{
	private Context context;
	private TextView tv_selectortime;				//选择的时间
	private ImageView img_leftselectortime;			//选择新时间 向左 往 小
	private ImageView img_rightselectortime;		//选择新时间 向右 往 大 
	private Button btn_next;						//下一步
	
	private Applications appcx;
	private String userid;
	private RelativeLayout ralalayout_addressbelow;
	private TextView tv_nulladdress;				//若没有地址的时候需要填写
	private RelativeLayout relayout;
	private TextView name;
	private TextView phone;
	private TextView address;
	/**
	 *  用户选择的时间  <点击上一步的时候 或者 下一步的时候刷新 选择的日期 和 时间>
	 */
	private String timeday="";						//选择的美容的日期      通过选择时间  年月日  变化而变化  
	private String timehours="";					//选择的美容的时间      通过选择的 时间段 变化而变化
	
	/**
	 * Dialog labels, where index i means today plus i days, shown as the month-day text, five
	 * spaces, then the weekday; the indexes line up with mDayItems and mitem.
	 */
	final String[] mTimeItems = new String[10];   	//后十天的日期时间段  
	/**
	 * Full dates in FORMAT_SHORT for the same ten days; these are the values sent to the server,
	 * so index 0 must equal timeday at start.
	 */
	private String[] mDayItems= new String[10];		//当前的日期 和 后9天的日期
	/**
	 * Index of the day on screen, kept within 0..9 by the arrow bounds and the dialog's ten items;
	 * it also decides which slot reply is still current.
	 */
	private int mitem=0;
	//点击下一步添加收货地址信息
	private NewAddressInfoData_Bean newAddressInfoData_Bean;
	
	//美容过程师的类
	private SelectUser_Bean mSelectUser_Bean;
	/**
	 * Always holds at most one entry, because the next button clears it before adding.
	 */
	private List<SelectUser_Bean> mSelectUser_Bean_List;
	//获取预约时间 bean
	private AppointmentTiemBean apptimebean;
	
	private List<OrderGoodsBean> list_goods;
	String TAG="AppointmentTime";
	
	private String netWorkErrorDate;
	@Override
	public int getLayout() {
		return R.layout.activity_appointment_time_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("预约时间");
		context=this;
		appcx=(Applications) getApplication();
		userid=appcx.getLoginUid();
		init();
		Applications.getInstance().addActivity_JB(this);
		
	}

/*--------------------------------------------初始化控件-------------------------------------------*/
	@SuppressLint("ResourceAsColor")
	private void init(){
		
		initTextview();
		// Must run before initdate, which copies timeday into mDayItems[0].
		timeday=DateUtil.getNow(DateUtil.FORMAT_SHORT);			//初始化日期
		initdate();
		mSelectUser_Bean=new SelectUser_Bean();
		mSelectUser_Bean_List=new ArrayList<SelectUser_Bean>();
		newAddressInfoData_Bean=new NewAddressInfoData_Bean();
		
		ralalayout_addressbelow=(RelativeLayout) findViewById(R.id.appointment_relalayout_addressbelow);
		relayout = (RelativeLayout) findViewById(R.id.appointment_rellayout);
		tv_selectortime=(TextView) findViewById(R.id.appointment_tv_selectortimer);
		img_leftselectortime=(ImageView) findViewById(R.id.appointment_img_selectortimeleft);
		img_rightselectortime=(ImageView) findViewById(R.id.appointment_img_selectortimerright);
		name=  (TextView) findViewById(R.id.appointment_tvname);
		phone=  (TextView) findViewById(R.id.appointment_tvphone);
		tv_nulladdress=(TextView) findViewById(R.id.appointment_tv_nulladdress);
		address=(TextView) findViewById(R.id.appointment_tvaddress);
		btn_next=(Button) findViewById(R.id.appointment_btn_next);
		
		tv_selectortime.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		relayout.setOnClickListener(this);
		img_rightselectortime.setOnClickListener(this);
		img_leftselectortime.setOnClickListener(this);
		// Same text as mTimeItems[0] but with a single space, so the label can differ from the
		// dialog entry.
		tv_selectortime.setText(Redio_getDateNoYear(0)+" "+Radio_getWeek(0));   		//获得今天的时间   和格式
		
		//获取商品信息
		list_goods=new ArrayList<OrderGoodsBean>();
		// Replaces the empty list just built; GetTimeDate reads this list to build the products
		// parameter of every slot request.
		list_goods=JSON.parseArray((String) SharedPreferencesUtils.getParam(context, "OrderGoodsBean_Lits", ""), OrderGoodsBean.class);
		//开始进行网络请求的操作
		if (NetWorkUtil.isNetAvailable(context)) {
			getDefautAddress();
		} else {
			showNoNetWorkDialog(context, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						getDefautAddress();
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}

				}
			});
		}
	}
	
	/**
	 * 从网络中获取时间
	 * @param date 选择的日期
	 */
	private void getSelectorTime(final String date) {
		netWorkErrorDate=date;
		// The retry listener captures the same date, so a retry after reconnecting asks for the
		// day that was chosen when the request failed.
		if (NetWorkUtil.isNetAvailable(context)) {
			GetTimeDate(date);
		} else {
			showNoNetWorkDialog(context, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						GetTimeDate(date);
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});

		}
	}
	
	/*--------------------------------------------时间选择器-------------------------------------------*/
	/*
	 * 初始化当前时间段 和对应的日期 重新赋值  日期    时间
	 * */
	private void initdate(){
		mTimeItems[0] =Redio_getDateNoYear(0)+"     "+Radio_getWeek(0);		//当前时间 后面 十天的时间
		mTimeItems[1] =Redio_getDateNoYear(1)+"     "+Radio_getWeek(1);
		mTimeItems[2] =Redio_getDateNoYear(2)+"     "+Radio_getWeek(2);
		mTimeItems[3] =Redio_getDateNoYear(3)+"     "+Radio_getWeek(3);
		mTimeItems[4] =Redio_getDateNoYear(4)+"     "+Radio_getWeek(4);
		mTimeItems[5] =Redio_getDateNoYear(5)+"     "+Radio_getWeek(5);
		mTimeItems[6] =Redio_getDateNoYear(6)+"     "+Radio_getWeek(6);
		mTimeItems[7] =Redio_getDateNoYear(7)+"     "+Radio_getWeek(7);
		mTimeItems[8] =Redio_getDateNoYear(8)+"     "+Radio_getWeek(8);
		mTimeItems[9] =Redio_getDateNoYear(9)+"     "+Radio_getWeek(9);
		mDayItems[0]=timeday;
		mDayItems[1]=Radio_getDate(1);
		mDayItems[2]=Radio_getDate(2);
		mDayItems[3]=Radio_getDate(3);
		mDayItems[4]=Radio_getDate(4);
		mDayItems[5]=Radio_getDate(5);
		mDayItems[6]=Radio_getDate(6);
		mDayItems[7]=Radio_getDate(7);
		mDayItems[8]=Radio_getDate(8);
		mDayItems[9]=Radio_getDate(9);
	}
	/**
	 * which is the chosen row, 0..9, and becomes mitem. At 0 the left arrow shows its normal image
	 * because no earlier day exists, and at 9 the right arrow does.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			tv_selectortime.setText(Redio_getDateNoYear(which)+" "+Radio_getWeek(which));
			mitem=which;
			if(which==0){
				img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
				img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
			}else if(which==9){
				img_rightselectortime.setImageResource(R.drawable.time_rightnormal);
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
			}else{
				img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
			}
			// timeday is not changed here; GetTimeDate only sets it once a reply for this exact
			// day arrives.
			getSelectorTime(mDayItems[which]);
			dialog.dismiss();
		}
	}
	//时间选择器的dialog
	public void showTimeDialog(int item){
			// item preselects the current day, so the radio mark matches the label.
			AlertDialog dialog = new AlertDialog.Builder(this)  
			.setTitle("选择服务日期")
			.setSingleChoiceItems(mTimeItems, item, new RadioOnClick())
			.create();
			dialog.show();
	}
	/**
	 * 获取周几，周一 周二
	 * @param i 距今天的天数
	 * @return 星期
	 */
	public String Radio_getWeek(int i) {
		// Formatting now with FORMAT_SHORT and parsing it back gives the base date that i days are
		// added to; all three helpers do this so weekday, full date and short label agree. For
		// example, i = 9 is the last day of the window.
		Date currentDate = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT),DateUtil.FORMAT_SHORT);
		Date toDate = DateUtil.addDay(currentDate, i);
		return DateUtil.getWeek(DateUtil.format(toDate, DateUtil.FORMAT_SHORT));
	}
	/**
	 * 带年份的日期
	 * @param i 距今天的天数
	 * @return 日期
	 */
	public String Radio_getDate(int i) {
		Date currentDate = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT),DateUtil.FORMAT_SHORT);
		Date toDate = DateUtil.addDay(currentDate, i);
		return DateUtil.format(toDate, DateUtil.FORMAT_SHORT);
	}
	/**
	 * 去掉年份的时间  n月n日
	 * @param i 距今天的天数
	 * @return 日期
	 */
	public String Redio_getDateNoYear(int i) {
		Date currentDate = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT),DateUtil.FORMAT_SHORT);
		Date toDate = DateUtil.addDay(currentDate, i);
		return DateUtil.format(toDate, DateUtil.FORMAT_SHORT_My);
	}
	
/*--------------------------------------------监听事件-------------------------------------------*/
	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
		//跳转到选择地址的界面
		case R.id.appointment_rellayout:
			Intent in=new Intent(context,UsedAddress.class);
			in.putExtra("Type", "下单");
			startActivityForResult(in, 1);
			break;
		//下一步的时候 跳转到自动 选择美容技师
		case R.id.appointment_btn_next:
			// An address counts as chosen only with a non-null, non-empty id, which comes from the
			// default-address reply or from the address screen's result.
			if(newAddressInfoData_Bean.getAddress_id() !=null && !newAddressInfoData_Bean.getAddress_id().equals("")){
				// timehours stays empty until a slot cell is tapped, and every successful slot
				// reply clears it again, so changing day or address forces a new pick.
				if(timehours.equals("")){
					ToastUtil.toast(context, "请选择服务时间");
				}else{
					//将送货上门的地址信息记录
					mSelectUser_Bean.setUser_id(newAddressInfoData_Bean.getAddress_id());
					mSelectUser_Bean.setUser_name(newAddressInfoData_Bean.getConsignee());
					mSelectUser_Bean.setUser_phone(newAddressInfoData_Bean.getMobile());
					mSelectUser_Bean.setUser_address(newAddressInfoData_Bean.getAddress());
					mSelectUser_Bean.setTimeday(timeday);
					mSelectUser_Bean.setTimehours(timehours);
					mSelectUser_Bean.setUser_cityname(newAddressInfoData_Bean.getCity());
					mSelectUser_Bean.setUser_cityid(newAddressInfoData_Bean.getCity_id());
					mSelectUser_Bean.setUser_areaid(newAddressInfoData_Bean.getDistrict_id());
					mSelectUser_Bean.setUser_areaname(newAddressInfoData_Bean.getDistrict());
					
					// The same bean instance is reused, and clearing first keeps exactly one entry
					// in the stored JSON array.
					mSelectUser_Bean_List.clear();
					mSelectUser_Bean_List.add(mSelectUser_Bean);
					SharedPreferencesUtils.setParam(context, "SelectUser_Bean_List",JSON.toJSONString(mSelectUser_Bean_List));
					
					Intent in_next=new Intent(context,Selector_Service.class);
					in_next.putExtra("type", "预约时间");
					
					startActivity(in_next);
				}
			}else{
				ToastUtil.toast(context, "请选择服务地址");
			}
			break;
		//日期 跳转到 时间选择器
		case R.id.appointment_tv_selectortimer:
			showTimeDialog(mitem);
			break;
			//时间选择  向左  往 小的日期选择
		case R.id.appointment_img_selectortimeleft:
			// The bound keeps mitem at 0 or above; at 0 the tap does nothing and no request is
			// sent.
			if(mitem>0){
				mitem--;
				img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
				tv_selectortime.setText(Redio_getDateNoYear(mitem)+" "+Radio_getWeek(mitem));
				if(mitem==0){
					img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
				}
				getSelectorTime(mDayItems[mitem]);
			}
			break;
			//时间选择  向右 往 大的日期选择
		case R.id.appointment_img_selectortimerright:
			// Mirrors the left arrow: 9 is the last index of the ten-day arrays, so a tap at 9
			// does nothing.
			if(mitem<9){
				mitem++;
				img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
				tv_selectortime.setText(Redio_getDateNoYear(mitem)+" "+Radio_getWeek(mitem));
				if(mitem==9){
					img_rightselectortime.setImageResource(R.drawable.time_rightnormal);
				}
				getSelectorTime(mDayItems[mitem]);
			}
			break;
			default:
				break;
		}
	}
	
	//格式化时间
	public String getTime(String time){
		return DateUtil.getTimeString(time, DateUtil.FORMAT_LONG_MY);
	}
	/*--------------------------------------------获取可用的时间-------------------------------------------*/
	private int tv_item;
	private boolean slotHighlighted;
	/**
	 * Clears the last highlighted cell only if one exists, then looks up v in list_tv by view id
	 * and paints it green. tv_item becomes the index found, or 0 if none matched. For example,
	 * tapping cell 7 and then cell 12 turns 7 white and 12 green, with tv_item = 12.
	 */
	public void ChangeTextViewBg(View v){
		int item = 0;
		if (slotHighlighted) {
			list_tv.get(tv_item).setBackgroundColor(getResources().getColor(R.color.white));
		}
		for (int i = 0; i < list_tv.size(); i++) {
			if (list_tv.get(i).getId() == v.getId() && v != null) {
				slotHighlighted = true;
				item = i;
				v.setBackgroundColor(getResources().getColor(R.color.lvse));
			}
		}
		tv_item = item;
	}
	
	//具体时间点的 点击事件
	public void TextViewClick(View v){
		ChangeTextViewBg(v);
		// The chosen slot is the cell's displayed text, so the layout text is what gets passed on
		// as timehours.
		timehours=((TextView) v).getText().toString();
	}
	
	/**
	 * 获取默认收货地址
	 */
	private void getDefautAddress() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// userid is the login uid read in OnActCreate.
		params.put("user_id", userid);
		NetworkAPI.ajaxPost(context, URL_Utils.GETDEFAUTADDRESS, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// Only code "1" counts as success; any other code shows the server's
						// message and leaves the address state as it was.
						if ("1".equals(code)) {
							try {
								JSONObject json_data = new JSONObject(json).optJSONObject("data");
								if (json_data != null && !json_data.equals("")) {
									ralalayout_addressbelow.setVisibility(View.VISIBLE);//显示
									tv_nulladdress.setVisibility(View.GONE);
									
									newAddressInfoData_Bean=GsonUtils.json2bean(json_data.toString(), NewAddressInfoData_Bean.class);
									
									name.setText(newAddressInfoData_Bean.getConsignee());	//送货上门的 姓名
									phone.setText(newAddressInfoData_Bean.getMobile());		//送货上门的 手机号
									address.setText(newAddressInfoData_Bean.getCity()+newAddressInfoData_Bean.getDistrict()+newAddressInfoData_Bean.getAddress());
									
									// First slot request of the screen, made only once an address
									// id exists.
									GetTimeDate(mDayItems[mitem]);
									
								} else {
									//如果为null的时候
									ralalayout_addressbelow.setVisibility(View.INVISIBLE);//隐藏
									tv_nulladdress.setVisibility(View.VISIBLE);//显示这个
									ToastUtil.toast(context, "您没有默认收货地址  请添加收货地址");
									Intent in=new Intent(context,UsedAddress.class);
									in.putExtra("Type", "下单");
									in.putExtra("null_address", 1);
									startActivityForResult(in, 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast(context, message);
						}
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The retry button repeats the whole address request, including the slot
						// request that follows on success.
						showNetWorkErrorDialog(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getDefautAddress();
							}
						});
					}
				});
	}

	private void GetTimeDate(final String date) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The date is sent with its dashes removed.
		params.put("date", date.replace("-", ""));
		params.put("address_id", newAddressInfoData_Bean.getAddress_id());
		// Builds "productid_num," for each cart item, keeping the trailing comma; for example,
		// product 5 with quantity 1 and product 8 with quantity 2 give "5_1,8_2,".
		StringBuilder products = new StringBuilder();
		for(int i = 0; i<list_goods.size(); i++){
			OrderGoodsBean orderGoodsBean= list_goods.get(i);
			products.append(orderGoodsBean.getProductid()+"_"+orderGoodsBean.getNum()+",");
		}
		params.put("products", products.toString());
		NetworkAPI.ajaxPost(context, URL_Utils.GETAPPOINTMENTTIME, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A late reply for a day that is no longer chosen changes nothing.
						if (!date.equals(mDayItems[mitem])) {
							return;
						}
						String json = arg0.result;
						apptimebean=new AppointmentTiemBean();
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if ("1".equals(code)) {
							// Resets the highlight so ChangeTextViewBg won't repaint a cell from
							// the old day, then commits the day and clears the slot.
							tv_item=0;
							slotHighlighted=false;
							timeday=mDayItems[mitem];
							timehours="";//当时间改变的时候   时间段 都会改变
							apptimebean=GsonUtils.json2bean(json, AppointmentTiemBean.class);
							// Reply entry i drives list_tv cell i, following the grid's row-by-row
							// order. Enable "0" greys the cell and makes it unclickable; any other
							// value makes it white and clickable. Cells past the end of the reply
							// keep their previous state.
							for (int i = 0; i < apptimebean.getData().size(); i++) {
								AppointmentTiemDataBean appointmentTiemDataBean= apptimebean.getData().get(i);
								if (appointmentTiemDataBean.getEnable().equals("0")) {
									//灰色不能点击
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.qianhui));
									list_tv.get(i).setClickable(false);
								} else {
									//白色可以点击
									list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.white));
									list_tv.get(i).setClickable(true);
								}
							}
						} else {
							showToast(context, message);
						}
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showNetWorkErrorDialog(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retries with the same captured date, so a retry after the user
								// has moved on is still dropped by the date check.
								GetTimeDate(date);
							}
						});
					}
				});
	}

/*--------------------------------------------关联传值-------------------------------------------*/
	/*
	 * (以后增加或修改 一定要顺着图片 从左上角 到右下角 开始进行编号)
	 */
	private TextView tv_0_1,tv_0_2,tv_0_3,tv_0_4,tv_0_5;		//第一行
	private TextView tv_1_1,tv_1_2,tv_1_3,tv_1_4,tv_1_5;		//第二行
	private TextView tv_2_1,tv_2_2,tv_2_3,tv_2_4,tv_2_5;		//第三行
	private TextView tv_3_1,tv_3_2,tv_3_3,tv_3_4,tv_3_5;		//第四行
	private TextView tv_4_1,tv_4_2,tv_4_3,tv_4_4,tv_4_5;		//第五行
	/**
	 * Filled row by row, five cells per row, so index = row * 5 + (column - 1); for example tv_2_3
	 * is index 12. This order is the mapping to the server's slot list.
	 */
	private List<TextView> list_tv;
	private void initTextview(){
		tv_0_1=(TextView) findViewById(R.id.appointment_tv_0_1);
		tv_0_2=(TextView) findViewById(R.id.appointment_tv_0_2);
		tv_0_3=(TextView) findViewById(R.id.appointment_tv_0_3);
		tv_0_4=(TextView) findViewById(R.id.appointment_tv_0_4);
		tv_0_5=(TextView) findViewById(R.id.appointment_tv_0_5);
		
		tv_1_1=(TextView) findViewById(R.id.appointment_tv_1_1);
		tv_1_2=(TextView) findViewById(R.id.appointment_tv_1_2);
		tv_1_3=(TextView) findViewById(R.id.appointment_tv_1_3);
		tv_1_4=(TextView) findViewById(R.id.appointment_tv_1_4);
		tv_1_5=(TextView) findViewById(R.id.appointment_tv_1_5);
		
		tv_2_1=(TextView) findViewById(R.id.appointment_tv_2_1);
		tv_2_2=(TextView) findViewById(R.id.appointment_tv_2_2);
		tv_2_3=(TextView) findViewById(R.id.appointment_tv_2_3);
		tv_2_4=(TextView) findViewById(R.id.appointment_tv_2_4);
		tv_2_5=(TextView) findViewById(R.id.appointment_tv_2_5);
		
		tv_3_1=(TextView) findViewById(R.id.appointment_tv_3_1);
		tv_3_2=(TextView) findViewById(R.id.appointment_tv_3_2);
		tv_3_3=(TextView) findViewById(R.id.appointment_tv_3_3);
		tv_3_4=(TextView) findViewById(R.id.appointment_tv_3_4);
		tv_3_5=(TextView) findViewById(R.id.appointment_tv_3_5);

		tv_4_1=(TextView) findViewById(R.id.appointment_tv_4_1);
		tv_4_2=(TextView) findViewById(R.id.appointment_tv_4_2);
		tv_4_3=(TextView) findViewById(R.id.appointment_tv_4_3);
		tv_4_4=(TextView) findViewById(R.id.appointment_tv_4_4);
		tv_4_5=(TextView) findViewById(R.id.appointment_tv_4_5);
		
		list_tv=new ArrayList<TextView>();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 with data is used; the chosen address arrives as the serializable
		// "Technician_Info" extra.
		if (data != null && resultCode==1) {
			//赋值到对应的userid技师id    传回来 新增加地址的id 和对应的其他信息
			newAddressInfoData_Bean=(NewAddressInfoData_Bean) data.getSerializableExtra("Technician_Info");
			//地址传回后 将 下单地址 传到一个文本框中，以供查看  是否是自己想要到地址
			
			name.setText(newAddressInfoData_Bean.getConsignee());	//送货上门的 姓名
			phone.setText(newAddressInfoData_Bean.getMobile());		//送货上门的 手机号
			address.setText(newAddressInfoData_Bean.getCity()+newAddressInfoData_Bean.getDistrict()+newAddressInfoData_Bean.getAddress());
			// A new address resets the day to index 0, because slot availability depends on
			// address_id.
			tv_selectortime.setText(Redio_getDateNoYear(0)+" "+Radio_getWeek(0));    //选择新的地址的时候   以前的时间选择的马就回到初始化的状态
			
			//当选择新的地址的时候    时间 和日期  都会变到初始状态
			//改变的时候 时间选择 应该变到初始状态   并将图片变到对应的状态
			mitem=0;
			//初始化左右两侧的图片
			img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
			// Left arrow in its first-day state, right arrow active, matching mitem = 0.
			img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
			// Reloads slots for the new address; timeday and timehours only reset when this reply
			// arrives.
			GetTimeDate(mDayItems[mitem]);
			
			// Shows the address block again, in case the no-default-address path had hidden it.
			ralalayout_addressbelow.setVisibility(View.VISIBLE);
			tv_nulladdress.setVisibility(View.GONE);
		}
	}
}
