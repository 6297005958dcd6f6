/*
 * Books a time with a beautician who has already been chosen: the chosen beautician and the
 * ordered products are read from SharedPreferences as JSON, and the user's default address is
 * fetched. Once an address is known, the bookable slots for one of the next ten days are fetched
 * and painted onto a 5x5 grid of TextViews. The arrows, the date dialog and the address screen's
 * result all move the day index mitem, and every move refetches slots for mDayItems[mitem]. A slot
 * tap sets timehours. The next button then stores the address, day and slot in SharedPreferences
 * and opens the confirmation screen.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.AppointmentTiemBean;
import com.wb.rmm.bean.AppointmentTiemDataBean;
import com.wb.rmm.bean.NewAddressInfoData_Bean;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.SelectUser_Bean;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;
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
 * 美容师反选 预约时间
 */
public class TechnicianSelectorTimeActivity extends BaseActivity {
     private RelativeLayout relayout;
     private LinearLayout ralalayout_addressbelow;
     private TextView tv_nulladdress;
     private TextView tv_selectortime;
     private ImageView img_leftselectortime,img_rightselectortime,img_head,img_technicianphone;
     private TextView tv_technicianname,tv_technicianphone;
     private TextView name, phone, address;
     // 确定按钮
     private Button btn_next;
     private Context context;
     /**
      * Day of the slots currently shown, in the short date format; it changes only when a slot
      * reply for the current day succeeds, so it always pairs with timehours.
      */
     private String timeday="" ;
     /**
      * Text of the tapped slot; empty means no slot chosen yet, and the next button refuses to
      * continue in that case.
      */
     private String timehours="";
     /**
      * True once some slot in list_tv has been painted green; it tells ChangeTextViewBg whether
      * tv_item must be painted back to white.
      */
     private boolean slotHighlighted;
     private Applications appcx;
     private String userid;
     private NewAddressInfoData_Bean newAddressInfoData_Bean;
	//定义日期选择对话框要选择跳转的内容
	final String[] mTimeItems = new String[10];
	/**
	 * Request dates parallel to the dialog labels in mTimeItems: index i is today plus i days, and
	 * mitem indexes both arrays.
	 */
	private String[] mDayItems = new String[10];
	private SelectUser_Bean mSelectUser_Bean;
	/**
	 * Holds at most one entry, because it is cleared before the current selection is added and
	 * saved.
	 */
	private List<SelectUser_Bean> mSelectUser_Bean_List;
     //定义一个item标记  表示现在用户选中的是哪个
     private int mitem=0;
     /**
      * The 25 slot views in row order, so the reply entry at position i is drawn on
      * list_tv.get(i).
      */
     private List<TextView> list_tv;
     /**
      * Index in list_tv of the green slot; it only counts while slotHighlighted is true.
      */
     private int tv_item;
     private AppointmentTiemBean apptimebean;
     //时间点的textview
	private TextView tv_0_1,tv_0_2,tv_0_3,tv_0_4,tv_0_5,tv_1_1,tv_1_2,tv_1_3,tv_1_4,tv_1_5,
	tv_2_1,tv_2_2,tv_2_3,tv_2_4,tv_2_5,tv_3_1,tv_3_2,tv_3_3,tv_3_4,tv_3_5,tv_4_1,tv_4_2,tv_4_3,tv_4_4,tv_4_5;
	
	//选中的美容师  
	private SelectorServiceDataListBean_Data mytechnician;
	String TAG = "AppointmentTime";
	/**
	 * Read from SharedPreferences; only its first entry is used, as the chosen beautician.
	 */
	private List<SelectorServiceDataListBean_Data> list_technician;
	//选中的商品集合与商品数量
	private List<OrderGoodsBean> list_products;
	
     @Override
     public int getLayout() {
          return R.layout.activity_technician_update_time;
     }

     @Override
     public void OnActCreate(Bundle savedInstanceState) {
          super.TitleName("预约时间");
          context = this;		
          appcx = (Applications) getApplication();	
     	userid=appcx.getLoginUid();
          init();
		//把当前页添加到总的页面集合中
	     Applications.getInstance().addActivity_JB(this);
     }
     
     
     @SuppressLint("ResourceAsColor")
     private void init() {
     	//初始化25个textview
     	initTextview();
         // Must run before initdate(), which copies timeday into mDayItems[0]; otherwise today's
         // request date would still be the empty string.
         timeday=DateUtil.getNow(DateUtil.FORMAT_SHORT);
         //初始化时间对话框时间
         initdate();
         list_products=new ArrayList<OrderGoodsBean>();
 		// The stored order products are needed later by GetTimeDate, which sends each one as
 		// productid_num.
 		list_products=JSON.parseArray((String) SharedPreferencesUtils.getParam(context, "OrderGoodsBean_Lits", ""), OrderGoodsBean.class);
 		
 		list_technician = new ArrayList<SelectorServiceDataListBean_Data>();
 		String SelectorServiceDataListBean_json = (String) SharedPreferencesUtils.getParam(context, "SelectorServiceDataListBean_Data", "");
 		list_technician = JSON.parseArray(SelectorServiceDataListBean_json, SelectorServiceDataListBean_Data.class);
 		// The first stored beautician supplies the name, phone, avatar and the beautician_id used
 		// for the schedule request.
 		mytechnician=list_technician.get(0);
 		
     	mSelectUser_Bean=new SelectUser_Bean();
     	mSelectUser_Bean_List=new ArrayList<SelectUser_Bean>();
     	newAddressInfoData_Bean=new NewAddressInfoData_Bean();
		relayout = (RelativeLayout) findViewById(R.id.technician_update_rellayout);
		//收货地址以下的布局
		ralalayout_addressbelow=(LinearLayout) findViewById(R.id.technician_update_relalayout_addressbelow);
		//显示日期与时间
		tv_selectortime=(TextView) findViewById(R.id.technician_update_tv_selectortimer);
		//左箭头  加减  选择时间
		img_leftselectortime=(ImageView) findViewById(R.id.technician_update_img_selectortimeleft);
		img_rightselectortime=(ImageView) findViewById(R.id.technician_update_img_selectortimerright);
		//美容师的头像
		img_head=(ImageView) findViewById(R.id.technician_update_technicianImage);
		//美容师的联系电话
		img_technicianphone=(ImageView) findViewById(R.id.technician_update_phoneBtn);
		//美容师的姓名
		tv_technicianname=(TextView) findViewById(R.id.technician_update_technicianName);
		//美容师的手机号
		tv_technicianphone=(TextView) findViewById(R.id.technician_update_technicianPhone);
		//暂无默认收货地址的提示语
		tv_nulladdress=(TextView) findViewById(R.id.technician_update_tv_nulladdress);
		name = (TextView) findViewById(R.id.technician_update_tvname);
		phone = (TextView) findViewById(R.id.technician_update_tvphone);
		address = (TextView) findViewById(R.id.technician_update_tvaddress);
		btn_next=(Button) findViewById(R.id.technician_update_btn_next);

		// 设置点击事件
		tv_selectortime.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		relayout.setOnClickListener(this);
		img_technicianphone.setOnClickListener(this);
		img_rightselectortime.setOnClickListener(this);
		img_leftselectortime.setOnClickListener(this);
		//默认时间为当前天
		tv_selectortime.setText(Redio_getDateNoYear(0)+" "+Radio_getWeek(0));
		tv_technicianname.setText(mytechnician.getName());
		tv_technicianphone.setText(mytechnician.getMobile());
		ImageLoader.getInstance().displayImage(mytechnician.getAvatar(), img_head);	
		  // Slots are not requested here: getDefautAddress asks for them only after an address has
		  // loaded.
		  if (NetWorkUtil.isNetAvailable(context)) {
				// 联网获取收货地址
				getDefautAddress();
			} else {
				// The dialog's button retries only when the network is back; otherwise it shows a
				// toast and leaves the dialog open.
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
      * 根据日期  获取对应的所有时间点
      * @param date
      */
     private void getSelectorTime(final String date) {
    	  // Same network guard as in init, but the retry fetches the slots for the captured date
    	  // instead of the address.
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

     /**
      * 
      *初始化 时间段选择器的集合
      */
	private void initdate() {
		// Labels put five spaces between date and weekday for the dialog rows, while
		// tv_selectortime uses a single space.
		mTimeItems[0] = Redio_getDateNoYear(0) + "     " + Radio_getWeek(0);
	     mTimeItems[1] = Redio_getDateNoYear(1) + "     " + Radio_getWeek(1);
		mTimeItems[2] = Redio_getDateNoYear(2) + "     " + Radio_getWeek(2);
	     mTimeItems[3] = Redio_getDateNoYear(3) + "     " + Radio_getWeek(3);
	     mTimeItems[4] = Redio_getDateNoYear(4) + "     " + Radio_getWeek(4);
	     mTimeItems[5] = Redio_getDateNoYear(5) + "     " + Radio_getWeek(5);
	     mTimeItems[6] = Redio_getDateNoYear(6) + "     " + Radio_getWeek(6);
	     mTimeItems[7] = Redio_getDateNoYear(7) + "     " + Radio_getWeek(7);
	     mTimeItems[8] = Redio_getDateNoYear(8) + "     " + Radio_getWeek(8);
	     mTimeItems[9] = Redio_getDateNoYear(9) + "     " + Radio_getWeek(9);
     
	     // Reuses the today value set in init rather than recomputing it, so index 0 is the day
	     // the screen opened.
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
	//显示日期选择自定义对话框
     public void showTimeDialog(int item) {
          // The current mitem is passed as the checked row, so the dialog opens with the shown day
          // selected.
          AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择服务日期")			
		          .setSingleChoiceItems(mTimeItems, item, new RadioOnClick()).create();
          dialog.show();
     }

     // 根据 当前　时间+　天数　来获取对应的星期
     public String Radio_getWeek(int i) {
          // Today is formatted and parsed back in the short format, which drops the time of day,
          // so adding i days moves whole calendar days; for example, i = 3 gives the weekday three
          // days after today.
          Date date = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT), DateUtil.FORMAT_SHORT);
          Date toDate = DateUtil.addDay(date, i);
          return DateUtil.getWeek(DateUtil.format(toDate, DateUtil.FORMAT_SHORT));
     }

     // 根据 当前　时间+　天数　来获取对应的日期
     public String Radio_getDate(int i) {
          // Produces the request date for offset i; initdate stores offsets 1 to 9 in mDayItems.
          Date date = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT), DateUtil.FORMAT_SHORT);
          Date toDate = DateUtil.addDay(date, i);
          return DateUtil.format(toDate, DateUtil.FORMAT_SHORT);
     }
     
     // 根据 当前　时间+　天数　来获取对应的日期
     public String Redio_getDateNoYear(int i) {
          // Same as Radio_getDate but with the year-less format, which is used only for display
          // labels. Today is read with its year, so the days added are those of this year.
          Date date = DateUtil.parse(DateUtil.getNow(DateUtil.FORMAT_SHORT), DateUtil.FORMAT_SHORT);
          Date toDate = DateUtil.addDay(date, i);
          return DateUtil.format(toDate, DateUtil.FORMAT_SHORT_My);
     }

     // 日期点击一级列表监听对话框
     class RadioOnClick implements DialogInterface.OnClickListener {
          /**
           * which is the row index from 0 to 9 and becomes the new mitem; the slot refetch for
           * that day and the dismiss follow.
           */
          @Override
          public void onClick(DialogInterface dialog, int which) {
               // 把 当前时间点与  周几  更换拼接起来
               tv_selectortime.setText(Redio_getDateNoYear(which) + " "+Radio_getWeek(which));
			    //当前 which 的值就是item下标
			   mitem =which;
               // At either end of the range, the arrow that cannot move further gets its _normal
               // image and the other gets _pressed; in between, both show _pressed.
               if (which == 0) {
                    img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
                    img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
               } else if (which == 9) {
                    img_rightselectortime.setImageResource(R.drawable.time_rightnormal);
                    img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
               } else {
                    img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
                    img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
               }
				//根据选择的天数 来获取时间点
			   getSelectorTime(mDayItems[which]);
               dialog.dismiss();
          }
     }

     @Override
     public void OnViewClick(View v) {
          // Dispatches on the clicked view's id; the arrow cases keep mitem within 0 to 9 and
          // refetch slots after each step.
          switch (v.getId()) {
          case R.id.technician_update_phoneBtn:
	 			//拨打美容师的电话
	 			Intent intent =new Intent();	
	 			// ACTION_CALL dials the beautician's number directly instead of opening the dialer
	 			// with it prefilled.
	 			intent.setAction(Intent.ACTION_CALL);
	 			intent.setData(Uri.parse("tel:"+mytechnician.getMobile()));
	 			startActivity(intent);
	 			break;
          case R.id.technician_update_rellayout:
	 			//打开我的默认收货地址页面
	 			Intent in = new Intent(context, UsedAddress.class);
	 			in.putExtra("Type", "下单");
	 			// Request code 1; the result comes back through onActivityResult, which also
	 			// checks for result code 1.
	 			startActivityForResult(in, 1);
	 			break;	 			
          case R.id.technician_update_img_selectortimeleft:
	 			// 天数范围是0-9天 ，所以只有当天数mitem>0 的时候才能使其减一
	 			//控制当前天数的减一
	 			if (mitem>0) {
	 				mitem-=1;
	 				img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
				tv_selectortime.setText(Redio_getDateNoYear(mitem) + " "+Radio_getWeek(mitem));
	 				// Reaching day 0 switches the left arrow to its end-of-range image, as
	 				// RadioOnClick does for which == 0.
	 				if (mitem==0) {
	 					img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
	 				}
					//根据选择的天数 来获取时间点
				getSelectorTime(mDayItems[mitem]);
				}
	 			break;
	 		case R.id.technician_update_tv_selectortimer:
	 			//显示日期选择自定义对话框
		 			showTimeDialog(mitem);
	 			break;
	 		case R.id.technician_update_img_selectortimerright:
		 		//只有当天数mitem<9 的时候才能使其加一
		 		if (mitem<9) {
		 			mitem+=1;
		 			img_leftselectortime.setImageResource(R.drawable.time_leftpressed);
		 			//把当前 mitem 对应的日期与星期拼接起来
				     tv_selectortime.setText(Redio_getDateNoYear(mitem) + " "+Radio_getWeek(mitem));
		 			if (mitem==9) {
		 				img_rightselectortime.setImageResource(R.drawable.time_rightnormal);
		 			}
				//根据选择的天数 来获取时间点
				getSelectorTime(mDayItems[mitem]);
				}
	 			
	 			break;
	 		case R.id.technician_update_btn_next:	 					 			
	 			// The address is checked before the slot, so a user with neither sees only the
	 			// address toast.
	 			if (newAddressInfoData_Bean.getAddress_id() ==null||newAddressInfoData_Bean.getAddress_id().equals("")) {
	 				ToastUtil.toast(context, "请选择服务地址");
	 			} else {
	 				if (timehours.equals("")) {
	 					ToastUtil.toast(context, "请选择服务时间");
	 				} else {
	 					// user_id is filled with the address id, not the login uid.
	 					mSelectUser_Bean.setUser_id(newAddressInfoData_Bean.getAddress_id());
	 					mSelectUser_Bean.setUser_name(newAddressInfoData_Bean.getConsignee());
	 					mSelectUser_Bean.setUser_phone(newAddressInfoData_Bean.getMobile());
	 					mSelectUser_Bean.setUser_address(newAddressInfoData_Bean.getAddress());
		 				
	 					// timeday and timehours both come from the last successful slot reply, so
	 					// the stored day matches the day the slot was picked on, even if the
	 					// arrows have since moved.
	 					mSelectUser_Bean.setTimeday(timeday);
	 					mSelectUser_Bean.setTimehours(timehours);
		 				
		 				mSelectUser_Bean.setUser_cityname(newAddressInfoData_Bean.getCity());
		 				mSelectUser_Bean.setUser_cityid(newAddressInfoData_Bean.getCity_id());
		 				mSelectUser_Bean.setUser_areaid(newAddressInfoData_Bean.getDistrict_id());
		 				mSelectUser_Bean.setUser_areaname(newAddressInfoData_Bean.getDistrict());
					
	 					// Clearing first keeps the saved list at exactly one selection, however
	 					// many times the button is pressed.
	 					mSelectUser_Bean_List.clear();
	 					mSelectUser_Bean_List.add(mSelectUser_Bean);	
	 		            SharedPreferencesUtils.setParam(context, "SelectUser_Bean_List", JSON.toJSONString(mSelectUser_Bean_List));
		 				
	 		    		// The stored beautician list is overwritten with one rebuilt entry that
	 		    		// keeps only id, name, mobile, avatar, intro and score; the other text
	 		    		// fields become empty and the flag becomes false.
	 		    		SelectorServiceDataListBean_Data selectorServiceDataListBean_Data=new SelectorServiceDataListBean_Data (mytechnician.getBeautician_id(), mytechnician.getName(), "", "", mytechnician.getMobile(), "", "", mytechnician.getAvatar(), "", mytechnician.getIntro(), mytechnician.getScore(), "", false);			
	 	                List<SelectorServiceDataListBean_Data> list=new ArrayList<SelectorServiceDataListBean_Data>();
	 	                list.add(selectorServiceDataListBean_Data);
	 	                String SelectorServiceDataListBean_json = JSON.toJSONString(list);
	 	                SharedPreferencesUtils.setParam(context, "SelectorServiceDataListBean_Data", SelectorServiceDataListBean_json);
					
		 				
	 				    // Nothing is passed in the intent except Type; the selection travels
	 				    // through the two SharedPreferences keys written above.
	 				    Intent in_pay = new Intent(context, Selector_ServiceConfirmationActivity.class);
	 				    in_pay.putExtra("Type", "确认下单");
	 					startActivity(in_pay);
		 				
	 				}		
	 			}	
	 			
	 			break;
	 		default:
	 			break;
	 		}
     }
	//转义时间的
	public String getTime(String time) {
		
		// Formats time through DateUtil.getTimeString with the FORMAT_LONG_MY pattern.
		return DateUtil.getTimeString(time, DateUtil.FORMAT_LONG_MY);
	}
	
	//改变TextView的背景颜色
	public void ChangeTextViewBg(View v) {
		// slotHighlighted marks that a slot is already highlighted, and tv_item holds its index. The old slot
		// is set back to white before the clicked one turns green, so at most one slot is
		// highlighted. If v matches no slot, tv_item falls back to 0.
		int item = 0;
		if (slotHighlighted) {
			list_tv.get(tv_item).setBackgroundColor(getResources().getColor(R.color.white));
		}
     for (int i = 0; i < list_tv.size(); i++) {
	    	if (list_tv.get(i).getId()==v.getId()&&v!=null) {
				slotHighlighted=true;
				item=i;
				// Only the view whose id matches is painted green; the loop keeps the last
				// matching index.
				v.setBackgroundColor(getResources().getColor(R.color.lvse));
			}
		}
		tv_item=item;
 }
	//点击事件
	public void TextViewClick(View v) {
		// The old slot is restored and the new one highlighted before timehours is taken from the
		// tapped view's text. Slots that GetTimeDate marked unclickable do not receive taps.
		ChangeTextViewBg(v);
		timehours=((TextView)v).getText().toString();
	}
	
	
	/**
	 * 获取默认地址   
	 */
	private void getDefautAddress() {
		// A GET with user_id only; a success fills the address views and starts the slot request,
		// while a missing address sends the user to the address screen.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id",userid);
		NetworkAPI.ajaxGet(context, URL_Utils.GETDEFAUTADDRESS, params,  new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
				String code = GsonUtils.code(json, "code");
				String message=GsonUtils.code(json, "message");
				
				// Code "1" marks success; any other code shows the server's message and leaves the
				// address views unchanged.
				if ("1".equals(code)) {
					try {
						// 获取data对象
						JSONObject json_data = new JSONObject(json).optJSONObject("data");
						// A data object means a default address exists; without one, no slots are
						// fetched until an address comes back through onActivityResult.
						if (json_data!=null&&!json_data.equals("")) {	
							ralalayout_addressbelow.setVisibility(View.VISIBLE);
							tv_nulladdress.setVisibility(View.GONE);
							
							newAddressInfoData_Bean = GsonUtils.json2bean(json_data.toString(),NewAddressInfoData_Bean.class);
							name.setText(newAddressInfoData_Bean.getConsignee());
							phone.setText(newAddressInfoData_Bean.getMobile());
							address.setText(newAddressInfoData_Bean.getCity()+newAddressInfoData_Bean.getDistrict()+newAddressInfoData_Bean.getAddress());
							// Slots for the chosen day (today unless a day was picked meanwhile) are
							// fetched only once a default address has been loaded.
							GetTimeDate(mDayItems[mitem]);
							Log.e("默认收货地址", json);
						} else {
							// INVISIBLE keeps the address block's space in the layout while the
							// no-address hint is shown.
							ralalayout_addressbelow.setVisibility(View.INVISIBLE);
							tv_nulladdress.setVisibility(View.VISIBLE);
							
							ToastUtil.toast(context, "您没有默认收货地址  请添加收货地址");
							//打开我的默认收货地址页面
				 			Intent in = new Intent(context, UsedAddress.class);
				 			in.putExtra("Type", "下单");
				 			// The extra null_address = 1 tells the address screen it was opened
				 			// because no default address exists.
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
				// The error dialog's click reruns the whole address request, which on success
				// fetches slots again.
				showNetWorkErrorDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDefautAddress();
					}
				});
			}
		});
	}
	
	/**
	 * Posts beautician_id, the products string and the date with every '-' removed, and redraws
	 * the slot grid from the reply. The date is captured so that a late reply can be matched
	 * against the current day and a retry can reuse it.
	 */
	private void GetTimeDate(final String date){
	String datenow=date.replace("-", "");
	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	
	params.put("beautician_id", mytechnician.getBeautician_id());
	
	// Each product becomes productid_num followed by a comma; for example, products 5 (num 2) and
	// 7 (num 1) give "5_2,7_1,". An empty product list sends "".
	StringBuilder products=new StringBuilder();
	
	for (int i = 0; i < list_products.size(); i++) {
		OrderGoodsBean orderGoodsBean= list_products.get(i);
		products.append(orderGoodsBean.getProductid()+"_"+orderGoodsBean.getNum()+",");
	}
	params.put("products", products.toString());
	
	params.put("date", datenow);
	
	NetworkAPI.ajaxPost(context, URL_Utils.APPOINTMENT_GET_BEAUTICIAN_SCHEDULE, params, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
		// A late reply for a day that is no longer chosen changes nothing.
		if (!date.equals(mDayItems[mitem])) {
			return;
		}
		String json=arg0.result;
		Log.e("获取可用时间点",json);	
		apptimebean=new AppointmentTiemBean();
		String code = GsonUtils.code(json, "code");
		String message=GsonUtils.code(json, "message");

		if ("1".equals(code)) {
			// Every slot is repainted below, so the old green index is forgotten; otherwise
			// ChangeTextViewBg would paint a slot of the new day white.
			tv_item=0;
			slotHighlighted=false;
			//已选择时间服务时间
			timeday=mDayItems[mitem];
			timehours="";	
			apptimebean=GsonUtils.json2bean(json, AppointmentTiemBean.class);
			int length_data=apptimebean.getData().size();
			// Reply entries map to grid views by position; an enable value of "0" greys the view
			// and makes it unclickable, and any other value makes it white and clickable. Views
			// past the reply's length keep their earlier look.
			for (int i = 0; i < length_data; i++) {
				AppointmentTiemDataBean appointmentTiemDataBean=apptimebean.getData().get(i);
				if (appointmentTiemDataBean.getEnable().equals("0")) {
					list_tv.get(i).setBackgroundColor(getResources().getColor(R.color.qianhui));
					list_tv.get(i).setClickable(false);
				} else {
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
			// The retry resends the same date that failed, not whatever day is chosen when the
			// button is pressed.
			showNetWorkErrorDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetTimeDate(date);
				}
			});
		}
	});
	
	
}
	//更换收货地址 后  重新 设置
		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is handled; the request code is not checked, so either
		// startActivityForResult call in this class leads here.
		if (data != null && resultCode == 1) {
			// 更换了收货地址之后需要从新加载数据
			// 获取选择地址页面传回来的地址对象
		    newAddressInfoData_Bean = (NewAddressInfoData_Bean) data.getSerializableExtra("Technician_Info");
			
			name.setText(newAddressInfoData_Bean.getConsignee());
			phone.setText(newAddressInfoData_Bean.getMobile());
			address.setText(newAddressInfoData_Bean.getCity() + newAddressInfoData_Bean.getDistrict() + newAddressInfoData_Bean.getAddress());
			
			// A new address resets the day to today and sets the arrows to their start-of-range
			// images before the slots are refetched.
			tv_selectortime.setText(Redio_getDateNoYear(0) + " "+Radio_getWeek(0));
			mitem =0;
			img_leftselectortime.setImageResource(R.drawable.time_leftnormal);
            img_rightselectortime.setImageResource(R.drawable.time_rightpressed);
          	// Called without a network check, unlike getSelectorTime; timehours is cleared only
          	// once this reply succeeds.
          	GetTimeDate(mDayItems[0]);
          	ralalayout_addressbelow.setVisibility(View.VISIBLE);
			tv_nulladdress.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Grid views are named tv_row_col with rows 0 to 4 and columns 1 to 5, and they are added in
	 * row order, so a view's index is row*5 + col - 1; for example, tv_2_3 is index 12.
	 */
	private void initTextview() {
		tv_0_1=(TextView) findViewById(R.id.technician_update_tv_0_1);
		tv_0_2=(TextView) findViewById(R.id.technician_update_tv_0_2);
		tv_0_3=(TextView) findViewById(R.id.technician_update_tv_0_3);
		tv_0_4=(TextView) findViewById(R.id.technician_update_tv_0_4);
		tv_0_5=(TextView) findViewById(R.id.technician_update_tv_0_5);
		
		tv_1_1=(TextView) findViewById(R.id.technician_update_tv_1_1);
		tv_1_2=(TextView) findViewById(R.id.technician_update_tv_1_2);
		tv_1_3=(TextView) findViewById(R.id.technician_update_tv_1_3);
		tv_1_4=(TextView) findViewById(R.id.technician_update_tv_1_4);
		tv_1_5=(TextView) findViewById(R.id.technician_update_tv_1_5);
		
		tv_2_1=(TextView) findViewById(R.id.technician_update_tv_2_1);
		tv_2_2=(TextView) findViewById(R.id.technician_update_tv_2_2);
		tv_2_3=(TextView) findViewById(R.id.technician_update_tv_2_3);
		tv_2_4=(TextView) findViewById(R.id.technician_update_tv_2_4);
		tv_2_5=(TextView) findViewById(R.id.technician_update_tv_2_5);
		
		tv_3_1=(TextView) findViewById(R.id.technician_update_tv_3_1);
		tv_3_2=(TextView) findViewById(R.id.technician_update_tv_3_2);
		tv_3_3=(TextView) findViewById(R.id.technician_update_tv_3_3);
		tv_3_4=(TextView) findViewById(R.id.technician_update_tv_3_4);
		tv_3_5=(TextView) findViewById(R.id.technician_update_tv_3_5);
		
		tv_4_1=(TextView) findViewById(R.id.technician_update_tv_4_1);
		tv_4_2=(TextView) findViewById(R.id.technician_update_tv_4_2);
		tv_4_3=(TextView) findViewById(R.id.technician_update_tv_4_3);
		tv_4_4=(TextView) findViewById(R.id.technician_update_tv_4_4);
		tv_4_5=(TextView) findViewById(R.id.technician_update_tv_4_5);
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
}
