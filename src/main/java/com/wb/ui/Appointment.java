/*
 * Lets the user pick a service date and time slot for a booking. findView loads the cart, pay
 * code, booking mode and beautician id from DataPool and builds fourteen date labels; findShow
 * fetches the default address, and getSchedule then loads that day's slots into the grid. The
 * arrow buttons and the date picker each parse the chosen label back into mYear, mMonth and mDay,
 * show the loading dialog and call getSchedule, which dismisses it. A slot is marked by setting
 * its status to false, and Next reads that slot through confirm, saves the booking details into
 * DataPool and opens the next screen. Request parameters are JSON encoded by DESUtil into one
 * "params" field, and responses are decoded the same way before parsing.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.TimeAdapter;
import com.wb.db.DataPool;
import com.wb.entity.ShopEntity;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：预约时间页面
 */
public class Appointment extends RedrawActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OptionsPopupWindow.OnOptionsSelectListener {
    private ImageView apponBack;
    private GridView appointGview;
    private TimePopupWindow pwTime;
    /*初始化当期那时间*/
    private int mYear, mMonth, mDay;
    /**
     * The value "0" sends Next to ConfirmOrder; any other value sends it to FreePayment.
     */
    private String paycode;/*付费方式*/
    private TimeAdapter adater;
    private MyAppliaction myApp;/*全局类*/
    private ArrayList<String> options1Items; //全部的时间
    /**
     * Index into options1Items, kept between 0 and 13 by the arrow buttons and set directly by the
     * picker, so the arrows continue from the picked day.
     */
    private int page = 0;
    private TextView timeNext;/*下一步*/
    private String serviceadaress;/*选择的服务地址*/
    private LinearLayout showTime;
    /**
     * Compared with "near" in getSchedule and onClick; a null here would throw there.
     */
    private String appointnear;/*判断是附近哪种方式过来的*/

    private TextView showTv;/*显示时间*/
    private TextView showWeek;//显示日期
    private LinearLayout time_start;//预约进来的时候跳转地址。
    private LinearLayout appLiftLiy;//左边的按钮。
    private LinearLayout appRightLly;//又边的按钮
    private ImageView appLift;//左边的按钮
    private ImageView appRight;//又边的按钮

    /*顾客姓名、电话号码、地址*/
    private TextView apponit_name;
    private TextView apponit_phone;
    private TextView appoint_adress;

    private com.wb.pickerview.OptionsPopupWindow pwOptions;
    /**
     * Stays empty until the default-address response or an AddressList result fills it, and is
     * sent as addressId only in "near" mode.
     */
    private String adressId = "";
    private String serviceName;
    private Dialog mDialog;
    private String product_id;
    /**
     * Set by confirm to the chosen slot's time just before it is saved to DataPool.
     */
    private String time;
    private String beauticianId;
    private List<ShopEntity> shopArry; //存在数据库里面
    /**
     * Stays null until the first successful schedule response; in each entry, status false marks
     * the chosen slot and enable 1 marks a free one.
     */
    private List<TimeEntity> timeArry;//保存查询各个位置选中状态的集合。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        findView();
        showLoding();

    }


    @Override
    public void findView() {
        // All DataPool reads run between openPool and closePool.
        DataPool dp = DataPool.getInstance();
        dp.openPool();
        paycode = dp.findPaCode();
        appointnear = dp.findNear();
        beauticianId = dp.findBeauticianId();
        // The cart is stored as a JSON string, and its product ids and quantities are later sent
        // with every schedule request.
        shopArry = JSON.parseArray(dp.findShopArry(), ShopEntity.class); //存在数据库里面
        Log.e("shopArry", shopArry.toString());
        dp.closePool();

        mDialog = Loading.getLoding(this);
        setPicture(R.mipmap.rongmomo, R.color.hipe);/*修改顶部的图片*/
        myApp = (MyAppliaction) getApplication();
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH counts from 0, so 1 is added; March is read as 2 and stored as 3.
        mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        myApp.addActivity("Appointment", this);/*把当前的Activity添加到全局方法里面*/
        apponBack = (ImageView) findViewById(R.id.apponBack);
        apponBack.setOnClickListener(this);
        appointGview = (GridView) findViewById(R.id.appointGview);
        appointGview.setOnItemClickListener(this);
        timeNext = (TextView) findViewById(R.id.timeNext);
        timeNext.setOnClickListener(this);
        showTime = (LinearLayout) findViewById(R.id.showTime);
        showTime.setOnClickListener(this);
        showTv = (TextView) findViewById(R.id.showTv);
        showWeek = (TextView) findViewById(R.id.showWeek);
        showTv.setText(mMonth + "月" + mDay);
        showWeek.setText(Constanst.getWeekOfDate(mYear, mMonth, mDay));
      /*顾客信息*/
        apponit_name = (TextView) findViewById(R.id.apponit_name);
        apponit_phone = (TextView) findViewById(R.id.apponit_phone);
        appoint_adress = (TextView) findViewById(R.id.appoint_adress);
        product_id = myApp.getId();

      /*点击时候跳转地址。*/
        time_start = (LinearLayout) findViewById(R.id.time_start);
        appLift = (ImageView) findViewById(R.id.appLift);
        appRightLly = (LinearLayout) findViewById(R.id.appRightLly);
        appRight = (ImageView) findViewById(R.id.appRight);
        time_start.setOnClickListener(this);
        pwOptions = new com.wb.pickerview.OptionsPopupWindow(this); //时间选择器
        pwOptions.setOnoptionsSelectListener(this);
        appLiftLiy = (LinearLayout) findViewById(R.id.appLiftLiy);
        appLiftLiy.setOnClickListener(this);
        appRightLly.setOnClickListener(this);
        options1Items = new ArrayList<>(); //全部的时间
        // Builds fourteen labels from today onwards: offsets 0, 1 and 2 get the today, tomorrow
        // and day-after captions, and offsets 3 to 13 get 99, which makes getTime use the weekday
        // caption.
        for (int i = 0; i < 14; i++) {/*填充数组*/
            if (i < 3) {
                options1Items.add(getTime(Constanst.getBeforeAfterDate(mYear + "-" + mMonth + "-" + mDay, i), i));
            } else {
                options1Items.add(getTime(Constanst.getBeforeAfterDate(mYear + "-" + mMonth + "-" + mDay, i), 99));
            }
        }

        pwOptions.setPicker(options1Items);
        // Starts the picker on today, which matches page 0.
        pwOptions.setSelectOptions(0);//默认值

    }


    @Override
    public void findShow() {
        // Loads the user's default address; a filled result shows the customer, stores the service
        // name and address, and goes on to load slots.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.URL + "/address/default",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String dse = DESUtil.decodeBase642(response);
                            JSONObject Jo = new JSONObject(dse);
                            if (Jo.getString("status").equals("1")) {
                                JSONObject dtlJo = Jo.getJSONObject("data");
                                // An empty data object means no default address exists, so the
                                // dialog asks the user to add one or leave.
                                if (!dtlJo.toString().equals("{}")) {
                                    adressId = dtlJo.getString("address_id");
                                    String consignee = dtlJo.getString("consignee");
                                    apponit_name.setText(consignee);
                                    String mobile = dtlJo.getString("mobile");
                                    apponit_phone.setText(mobile);
                                    String address = dtlJo.getString("address") + dtlJo.getString("room");
                                    appoint_adress.setText(address);
                                    serviceName = consignee + "  " + mobile;
                                    serviceadaress = address;
                                    getSchedule();
                                } else {
                                    showDialog();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures and network errors both call showLayout. A status
                            // other than "1" changes nothing on screen.
                            showLayout();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLayout();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", myApp.getuserId());
                    json.put("cityId", myApp.getcityId());
                    // The whole JSON body is encoded into the single "params" form field.
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }

    private void startActivity() { //跳转地址
        Intent intent = new Intent();
        intent.setClass(Appointment.this, AddressList.class);
        // Request code 0; onActivityResult checks only the result code.
        startActivityForResult(intent, 0);
    }

    private void getSchedule() {
        String port;
        // "near" mode asks for slots around the chosen address, and any other mode asks for the
        // stored beautician's slots.
        if (appointnear.equals("near")) { //如果是附近预约
            port = "/appointment/location-schedule";
        } else {
          /*如果是跳转到选中美容师页面确定日期，那么加上美容师ID*/
            port = "/appointment/beautician-schedule";
        }
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.URL + port,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String dse = DESUtil.decodeBase642(response);
                            JSONObject Jo = new JSONObject(dse);
                            if (Jo.getString("status").equals("1")) {
                                // Each successful response builds a new adapter over a new list,
                                // so any earlier selection is dropped when the date or address
                                // changes.
                                timeArry = JSON.parseArray(Jo.getJSONArray("data").toString(), TimeEntity.class);
                                adater = new TimeAdapter(Appointment.this, timeArry);
                                appointGview.setAdapter(adater);
                                hideLayout();
                            } else {
                                showLayout();
                            }
                        } catch (Exception e) {
                            showLayout();
                        } finally {
                            // Dismissed in finally so the dialog shown by the arrows or picker
                            // closes whether parsing succeeds or throws.
                            mDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLayout();
                        mDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    Log.e("date", mYear + "-" + mMonth + "-" + mDay);
                    // The date is not zero-padded, so month 3 day 9 is sent as year + "-3-9".
                    json.put("date", mYear + "-" + mMonth + "-" + mDay);
                    if (appointnear.equals("near")) {
                        json.put("addressId", adressId);
                        Log.e("附近下单", adressId + "附近下单");
                    } else {/*美容师加上美容师ID*/
                        json.put("beauticianId", beauticianId);
                        Log.e("美容师下单", beauticianId + "附近下单");
                    }
                    JSONArray jsonarry = new JSONArray();
                    // Sends every cart line as product_id and quantity so the server can match
                    // slots to the services booked.
                    for (int i = 0; i < shopArry.size(); i++) { //用循环来拿数据
                        JSONObject comJo = new JSONObject();
                        comJo.put("product_id", shopArry.get(i).getProduct_id());
                        comJo.put("quantity", shopArry.get(i).getQuantity());
                        jsonarry.put(comJo);
                    }
                    json.put("products", jsonarry);
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apponBack:/*返回上一个页面*/
                finish();
                break;
            case R.id.time_start:/*跳转到完善地址页面*/
                // Sets the address type before opening AddressList; the chosen address comes back
                // through onActivityResult.
                myApp.setAdType("used"); //地址再选择，再回来进行跳转。
                startActivity();
                break;
            case R.id.appLiftLiy://左边的按钮、
                // Moving left is only possible above page 0, and moving right only below 13, so
                // options1Items.get never goes outside its fourteen entries.
                if (page > 0) {
                    page--;
                    if (options1Items.get(page) != null) {
                        String time = options1Items.get(page);
                        // For a label such as "03月09日      今天", the text before "月" gives month 3
                        // and the text between "月" and "日" gives day 9.
                        mMonth = Integer.parseInt(time.substring(0, time.indexOf("月")));
                        // A label month before this month lies in the next year.
                        mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
                        mDay = Integer.parseInt(time.substring(time.indexOf("月") + 1, time.indexOf("日")));
                        // The last three characters are treated as the day caption, and the rest
                        // as the date text.
                        showTv.setText(time.substring(0, time.length() - 3));
                        showWeek.setText(time.substring(time.length() - 3, time.length()));
                        // The dialog is shown before reloading, and getSchedule dismisses it when
                        // the response arrives.
                        mDialog.show();
                        getSchedule();
                        setPage();
                    }
                }
                break;
            case R.id.showTime:/*选择时间*/
                pwOptions.showAtLocation(showTime, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.appRightLly://右边的按钮
                // 13 is the index of the last of the fourteen labels built in findView.
                if (page < 13) {
                    page++;
                    if (options1Items.get(page) != null) {
                        String time = options1Items.get(page);
                        mMonth = Integer.parseInt(time.substring(0, time.indexOf("月")));
                        // If the label month is less than the current month, the date is taken to
                        // be in the next year; a January label read in December gets year + 1.
                        mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
                        mDay = Integer.parseInt(time.substring(time.indexOf("月") + 1, time.indexOf("日")));
                        showTv.setText(time.substring(0, time.length() - 3));
                        showWeek.setText(time.substring(time.length() - 3, time.length()));
                        mDialog.show();
                        getSchedule();
                        setPage();
                    }
                }
                break;
            case R.id.timeNext:/*预约美容师*/
                // Nothing is saved or opened unless a slot has been chosen, which also needs a
                // loaded schedule.
                if (confirm()) {/*判断是否选择了时间*/
                    DataPool dp = DataPool.getInstance();
                    dp.openPool(); //地址、日期 、 时间保存在数据库当中
                    dp.uAddressId(adressId);
                    // Saved with the same unpadded format used in the schedule request.
                    dp.uDate(mYear + "-" + mMonth + "-" + mDay);
                    dp.uTime(time);
                    dp.uServiceName(serviceName);
                    dp.uServiceAdress(serviceadaress);
                    dp.closePool();
                    // "near" bookings go on to pick a beautician; other bookings already have one,
                    // so the pay code decides the next screen.
                    if (appointnear.equals("near")) {
                        startIntent(BeauticianList.class);
                    } else { //否则判断是否有付費并且带有付费方式
                        if (paycode.equals("0")) {
                            startIntent(ConfirmOrder.class);
                        } else {
                            startIntent(FreePayment.class); //如果上一级没有付费方式那么选择
                        }
                    }
                } else {
                    show("请选择时间");
                }
                break;
            default:
                break;
        }


    }


    /*设置点击左右上一个下一个的时候的效果*/

    private void setPage() {
        // Both arrows are reset to their middle images first, so a page between 1 and 12 needs no
        // case of its own.
        appLift.setBackgroundResource(R.mipmap.time_lift_right);
        appRight.setBackgroundResource(R.mipmap.time_right);
        switch (page) {
            case 0:
                appLift.setBackgroundResource(R.mipmap.time_lift);
                appRight.setBackgroundResource(R.mipmap.time_right);
                break;
            // At the last page the right arrow gets its end image, mirroring the left arrow at
            // page 0.
            case 13:
                appLift.setBackgroundResource(R.mipmap.time_lift_right);
                appRight.setBackgroundResource(R.mipmap.time_rigjt_light);
                break;
            default:
                break;
        }

    }

    /*判断是否选择了时间*/
    private Boolean confirm() {
        // Returns true for the first entry whose status is false and stores its time in the time
        // field; a null or empty schedule gives false.
        if (timeArry != null) {
            if (timeArry.size() >= 1) {
                for (int i = 0; i < timeArry.size(); i++) {
                    if (timeArry.get(i).getStatus() == false) {
                        time = timeArry.get(i).getTime();
                        return true;

                    }
                }
            }
        }
        return false;
    }


    /*点击预约时间触发事件*/
    @Override
    public void onItemClick(AdapterView<?> av, View view, int posi, long arg3) {
        // Only entries with enable equal to 1 can be chosen; the others show a message and leave
        // the selection as it was.
        if (timeArry.get(posi).getEnable() == 1) {
            // Clears any earlier choice by setting each false status back to true, so after a
            // click exactly one entry is false.
            for (int i = 0; i < timeArry.size(); i++) {
                if (timeArry.get(i).getStatus() == false) {
                    timeArry.get(i).setStatus(true);
                }
            }
            timeArry.get(posi).setStatus(false);//把自己变为选中
            // Setting the same adapter again makes the grid redraw with the new states.
            appointGview.setAdapter(adater);
        } else {
            show("不可选择已选时间");
        }

    }


    @Override
    public int redrawLayout() {
        // Hands the base activity the id of this screen's root layout.
        return R.id.appoinRly;
    }


    @Override
    protected void onDestroy() {
        // Uses the same "Appointment" key that findView passed to addActivity.
        myApp.removeActivity("Appointment");/*删除当前activity*/
        super.onDestroy();
    }

    /**
     * 返回日期文字，如：03月09日      明天
     * times 为 0、1、2 时显示今天、明天、后天，为 99 时显示星期
     */

    public String getTime(Date date, int times) {
        // The header stays empty for any times value other than 0, 1, 2 and 99.
        String header = "";
        SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfM = new SimpleDateFormat("MM");
        SimpleDateFormat sd = new SimpleDateFormat("dd");
        switch (times) {
            case 0:
                header = "    今天";
                break;
            case 1:
                header = "    明天";
                break;
            case 2:
                header = "    后天";
                break;
            case 99:
                // The yyyy, MM and dd fields of the date are parsed back to integers for
                // Constanst.getWeekOfDate; the month is already 1-based here.
                header = Constanst.getWeekOfDate(Integer.parseInt(sdfY.format(date)), Integer.parseInt(sdfM.format(date)), Integer.parseInt(sd.format(date)));
                break;
            default:
                break;
        }

        // For offset 1 this gives "03月10日" plus two spaces, then the header with its four leading
        // spaces, and the label parsing in onClick and onOptionsSelect depends on this layout.
        return sdfM.format(date) + "月" + sd.format(date) + "日" + "  " + header;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any RESULT_OK reply from an activity started here is
        // read as an address choice.
        switch (resultCode) {
            case RESULT_OK:
                adressId = data.getExtras().getString("address_id");
                // "nullnull" is the reply for a user with no address, which opens the add-address
                // dialog; "null" leaves the screen unchanged.
                if (adressId.equals("nullnull")) {/*用户选中没有地址*/
                    showDialog();
                    break;
                }
                if (!adressId.equals("null")) { /*刷新界面**/
                    apponit_name.setText(data.getExtras().getString("consignee"));
                    apponit_phone.setText(data.getExtras().getString("mobile"));
                    appoint_adress.setText(data.getExtras().getString("address"));
                    serviceName = data.getExtras().getString("consignee") + "  " + data.getExtras().getString("mobile");
                    serviceadaress = data.getExtras().getString("address");
                    // A new address can change the free slots, so the schedule is loaded again for
                    // the current date.
                    getSchedule(); //查询美容师的时间
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您没有当前地址");
        builder.setPositiveButton("去填写", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到完善地址页面
                myApp.setAdType("used"); //地址再选择，再回来进行跳转。
                startActivity();

            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog cannot be dismissed, so the user must either add an address or leave the
        // screen.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // Keeps page in line with the picker so the arrow buttons move on from the chosen day and
        // setPage shows the right end images.
        page = options1;
        String tx = options1Items.get(options1);
        // Splits the label the same way as the arrow buttons: the last three characters go to
        // showWeek and the rest to showTv.
        showTv.setText(tx.substring(0, tx.length() - 3));
        showWeek.setText(tx.substring(tx.length() - 3, tx.length()));

        // Same label parsing as the arrow buttons.
        mMonth = Integer.parseInt(tx.substring(0, tx.indexOf("月")));
        mYear = Calendar.getInstance().get(Calendar.YEAR) + (mMonth < Calendar.getInstance().get(Calendar.MONTH) + 1 ? 1 : 0);
        mDay = Integer.parseInt(tx.substring(tx.indexOf("月") + 1, tx.indexOf("日")));

        // Reloads the slots for the chosen address, as the arrow buttons do.
        mDialog.show();
        getSchedule();
        setPage();
    }
}
