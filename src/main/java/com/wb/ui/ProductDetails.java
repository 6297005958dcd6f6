/*
 * An Android screen that loads one order from the server and lets the user act on it. findShow
 * posts the order id held by the application object to /order/detail and fills the views from the
 * reply. It also stores order_id, status, payment, commented, phone, number and ey in fields.
 * onClick and the request methods it starts read those fields later to dial the contact, cancel,
 * change the time, pay with WeChat or Alipay, open the review screen, or fetch a share link with
 * coupon data. Every request sends one form field, "params", holding JSON encoded by
 * DESUtil.encodeBase642, and every reply is decoded with DESUtil.decodeBase642 before it is
 * parsed.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.common.ConfirmAdapter;
import com.wb.common.CouAdapter;
import com.wb.entity.CouponEntity;
import com.wb.entity.PayOrderEntity;
import com.wb.entity.ProdutDetailEy;
import com.wb.entity.ShopEntity;
import com.wb.pay.PayActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.MListView;
import com.wb.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the loaded order in fields so that button handlers and server callbacks can use them
 * later. Until the detail reply arrives, the int fields stay at their Java default of 0.
 */
public class ProductDetails extends RedrawActivity implements View.OnClickListener {
    private MyAppliaction myApp;
    private TextView product_name;
    private ImageView productBack;
    private ProdutDetailEy ey;
    /**
     * The server's numeric order id, copied from the detail reply. Cancel, yeahCancel, updateDate,
     * WINXINPayment and shareLink all send it, so those requests carry 0 if they run before
     * findShow has succeeded.
     */
    private  int order_id;
    private TextView  product_number,product_status;
    private MListView productLv, roductCon;
    private TextView productNumber, productSeriver, product_address, productPrics;
    private TextView product_deatail_name, contactPhone,proucStutasName, paymentManner;
    private TextView change_to_esc, change_to_time;
    private RoundImageView product_image;
    private Dialog mDialog;
    private ImageView shader_iv_frieder;
    /**
     * payment picks the payment label and the branch in startPayment; status picks the order-state
     * labels, which views are hidden, and what product_status does when tapped.
     */
    private int payment,status;
    private View product_line;
    /**
     * 0 means the completed order has not been reviewed yet; only then does a tap on
     * product_status in status 9 open the review screen.
     */
    private int commented;
    /**
     * phone is dialled by the contact button; number is the order number passed to the Alipay
     * flow.
     */
    private String phone,number;
    /**
     * The "package" string from the prepay reply, read separately from the parsed PayOrderEntity
     * and put into PayReq.packageValue.
     */
    private String package1;
    /**
     * Prepay data from /wechat-pay/prepay; genPayReq reads the partner id, prepay id, nonce,
     * timestamp and sign from it.
     */
    private PayOrderEntity order;
    private LinearLayout product_no_con;
    /**
     * WeChat client handle, created and registered in findView; payment, the install check and
     * sharing all go through it.
     */
    private IWXAPI api;
    /**
     * Share content from /share/get-lucky-money-share-link, kept so that later share taps can
     * reuse it without a new request.
     */
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    /**
     * True until the first share-link reply with status 1; while it is true, tapping the share
     * icon fetches from the server, and afterwards it opens the coupon dialog with the cached
     * values.
     */
    private Boolean mStutas;
    /**
     * Coupon count from the share-link reply; the dialog opens automatically only when it is above
     * 0, and showLog prints it.
     */
    private int quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findView, because findView looks up every view by id in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        findView();
        // findView must run before this, because the click handlers, the loading dialog and the
        // request queue it sets up are needed once the load starts.
        showLoding();

    }

    @Override
    public void findView() {
        // The WeChat API is created and registered here, before any click handler can call
        // isWXApp, sendReq or a share.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Starts in fetch mode, so the first tap on the share icon requests the share link.
        mStutas=true;
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        productBack = (ImageView) findViewById(R.id.productBack);
        productBack.setOnClickListener(this);
        findViewById(R.id.product_details_RL).setVisibility(View.GONE); // the shared layout's product part, for Product_DetailsActivity
        // One shared loading dialog; each request that shows it also dismisses it in both its
        // success and error listeners.
        mDialog = Loading.getLoding(this);
        myApp = (MyAppliaction) getApplication();
        // Registers this screen under the key "ProductDetails"; onDestroy removes the same key.
        myApp.addActivity("ProductDetails", this);
        productLv = (MListView) findViewById(R.id.productLv);
        product_image = (RoundImageView) findViewById(R.id.product_image);
        product_name = (TextView) findViewById(R.id.product_name);
        product_number = (TextView) findViewById(R.id.product_number);
        product_deatail_name = (TextView) findViewById(R.id.product_deatail_name);
        productNumber = (TextView) findViewById(R.id.productNumber);
        productSeriver = (TextView) findViewById(R.id.productSeriver);
        product_address = (TextView) findViewById(R.id.product_address);
        productPrics = (TextView) findViewById(R.id.productPrics);
        roductCon = (MListView) findViewById(R.id.roductCon);
        product_no_con = (LinearLayout) findViewById(R.id.product_no_con);
        change_to_time = (TextView) findViewById(R.id.change_to_time);
        change_to_time.setOnClickListener(this);
        contactPhone = (TextView) findViewById(R.id.contactPhone);
        contactPhone.setOnClickListener(this);
        change_to_esc = (TextView) findViewById(R.id.change_to_esc);
        product_status= (TextView) findViewById(R.id.product_status);
        product_status.setOnClickListener(this);
        proucStutasName = (TextView) findViewById(R.id.proucStutasName);
        paymentManner = (TextView) findViewById(R.id.paymentManner);
        product_line = findViewById(R.id.product_line);
        change_to_esc.setOnClickListener(this);
        shader_iv_frieder = (ImageView) findViewById(R.id.shader_iv_frieder);
        shader_iv_frieder.setOnClickListener(this);


    }

    @Override
    public void findShow() {
        // Success requires the reply's "status" to equal "1" and every field below to parse. A
        // missing key throws a JSONException, which ends in showLayout even if some views were
        // already filled.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/order/detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String s = DESUtil.decodeBase642(response);
                    JSONObject json = new JSONObject(s);
                    Log.e("productDetails", s);
                    if (json.getString("status").equals("1")) {
                        ey = new ProdutDetailEy();
                        JSONObject object = json.getJSONObject("data");
                        // ey keeps the id, name and avatar so that the review and change-time
                        // screens can get them through myApp.setEy.
                        ey.setOrderId(object.getInt("order_id") + "");
                        ey.setName(object.getString("name"));
                        ey.setImage(object.getString("avatar"));
                        product_name.setText("美容师:" + object.getString("name"));
                        number=object.getString("number");
                        product_number.setText(number);
                        product_deatail_name.setText(object.getString("consignee"));
                        phone = object.getString("phone");
                        productNumber.setText("    " + object.getString("mobile"));
                        // service_time arrives in seconds and is formatted by time(), which
                        // multiplies it by 1000 first.
                        productSeriver.setText(time(object.getInt("service_time")));
                        product_address.setText(object.getString("address"));
                        productPrics.setText(object.getString("paid_amount"));
                        commented = object.getInt("commented");
                        payment=object.getInt("payment");
                        // These three values are read by the switches below and again later by
                        // onClick, startPayment and the request methods.
                        status=object.getInt("status");
                        order_id=object.getInt("order_id");
                        ImageLoader.getInstance().displayImage(ey.getImage(), product_image);
                        // The products array is parsed by fastjson into ShopEntity objects and
                        // shown in the nested list.
                        List<ShopEntity> shopArry = JSON.parseArray(object.getJSONArray("products").toString(), ShopEntity.class);
                        ConfirmAdapter adapter = new ConfirmAdapter(ProductDetails.this, shopArry);
                        productLv.setAdapter(adapter);
                        // With an empty coupons array no adapter is set; the "no coupons" block is
                        // shown instead.
                        if (object.getJSONArray("coupons").length() > 0) {
                            List<CouponEntity> conArry = JSON.parseArray(object.getJSONArray("coupons").toString(), CouponEntity.class);
                            CouAdapter conAdapter = new CouAdapter(ProductDetails.this, conArry);
                            roductCon.setAdapter(conAdapter);
                            Log.e("conArry", conArry.toString());
                        } else {
                            product_no_con.setVisibility(View.VISIBLE);
                        }
                        // Payment codes 0, 1, 2, 9 and 10 each get a label; any other code leaves
                        // the label unchanged, and only codes 1 and 2 lead to a payment in
                        // startPayment.
                        switch (payment) {
                            case 0:
                                paymentManner.setText("线下支付");
                                break;
                            case 1:
                                paymentManner.setText("微信支付");
                                break;
                            case 2:
                                paymentManner.setText("支付宝");
                                break;
                            case 9:
                                paymentManner.setText("套餐支付");
                                break;
                            case 10:
                                paymentManner.setText("其他");
                                break;
                        }
                        // status drives both label texts and hides actions. 0 hides only the share
                        // icon; 3, 9 and 10 hide cancel, change time and their divider line; 10
                        // also hides the share icon. Statuses 1 and 2 keep every action visible.
                        switch (status) {
                            case 0:
                                proucStutasName.setText("待支付");
                                product_status.setText("去支付");
                                shader_iv_frieder.setVisibility(View.GONE);
                                break;
                            case 1:
                                proucStutasName.setText("已支付");
                                product_status.setText("待服务");
                                break;
                            case 2:
                                proucStutasName.setText("待服务");
                                product_status.setText("待服务");
                                break;
                            case 3:
                                proucStutasName.setText("服务中");
                                product_status.setText("服务中");
                                change_to_esc.setVisibility(View.GONE);
                                change_to_time.setVisibility(View.GONE);
                                product_line.setVisibility(View.GONE);
                                break;
                            case 9:
                                // A finished order (status 9) shows a review prompt only when
                                // commented is 0; onClick uses the same test to open Evaluation.
                                if (commented == 0) {
                                    proucStutasName.setText("未评价");
                                    product_status.setText("去评价");
                                } else {
                                    proucStutasName.setText("已完成");
                                    product_status.setText("已完成");
                                }
                                change_to_esc.setVisibility(View.GONE);
                                change_to_time.setVisibility(View.GONE);
                                product_line.setVisibility(View.GONE);
                                break;
                            case 10:
                                proucStutasName.setText("已取消");
                                product_status.setText("已取消");
                                change_to_esc.setVisibility(View.GONE);
                                change_to_time.setVisibility(View.GONE);
                                product_line.setVisibility(View.GONE);
                                shader_iv_frieder.setVisibility(View.GONE);
                                break;
                        }
                        // hideLayout is reached only after every field has been filled. A non-1
                        // status, a parse exception or a network error leads to showLayout
                        // instead.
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
                // Sends the id held by the application object, not order_id, because order_id is
                // only known after this reply.
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", myApp.getId());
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
    public int redrawLayout() {
        // Tells the base class which view id is the screen's main layout.
        return R.id.productRly;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.productBack:
                finish();
                break;
            case R.id.contactPhone:
                // Opens the dialer with the server's phone number filled in; ACTION_DIAL does not
                // place the call itself.
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.change_to_esc:
                // Cancelling takes two steps: the user confirms here, then Cancel asks the server
                // whether the order can be cancelled before yeahCancel actually cancels it.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setMessage("您确认要取消订单么");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mDialog.show();
                                Cancel();

                            }
                        });
                builder.setNegativeButton("取消",  null);
                builder.show();
                break;
            case R.id.change_to_time:
                // The loading dialog is shown before the request; updateDate's listeners dismiss
                // it.
                mDialog.show();
                updateDate();
                break;
            case R.id.shader_iv_frieder:
                // The WeChat check runs first, so no share request is sent when the client is
                // missing or does not support the API.
                if (!isWXApp(api)){
                    show("没有安装微信客户端");
                    return;
                }
                // The first successful fetch sets mStutas to false, so later taps open showLog
                // with the cached title, link and quantity instead of asking the server again.
                if (mStutas){
                    mDialog.show();
                    shareLink();
                }else{
                    showLog();
                }

                break;
            case R.id.product_status:

                // Only status 0 (pay) and status 9 with commented 0 (review) do anything; a tap in
                // any other state is ignored.
                switch (status){
                    case 0:
                        startPayment();
                        break;
                    case 9:
                        if (commented==0){
                            // The review screen gets the order through the application object, so
                            // ey must be set before the activity starts.
                            myApp.setEy(ey);
                            startEvaluation();
                        }
                        break;
                }

                break;


        }

    }
    /**
     * Payment code 1 starts the WeChat prepay request and code 2 starts Alipay; any other code,
     * including the default 0 before the order loads, matches no case and nothing happens.
     */
    private void startPayment(){
        switch (payment) {
            case 1:
                if (!isWXApp(api)){
                    show("没有安装微信客户端");
                    return;
                }
                mDialog.show();
                WINXINPayment();
                break;
            case 2:
                // The amount is read back from the price TextView filled by findShow, and number
                // is the order number from the same reply.
                PayActivity pay = new PayActivity("容么么", productPrics.getText().toString(), "Example Ltd", Config.URL + "/alipay/notifyurl", this, number);
                pay.openApay();
                break;

        }
    }

    /**
     * Asks the server to prepare a WeChat payment for order_id; type is sent as the string "0". On
     * status 1 it stores the prepay data and package, then genPayReq hands them to the WeChat
     * client.
     */
    public void WINXINPayment() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/wechat-pay/prepay", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String s1 = DESUtil.decodeBase642(s);
                    JSONObject json = new JSONObject(s1);
                    Log.e("微信支付", s1);
                    if (json.getInt("status") == 1) {
                        order = JSON.parseObject(json.getJSONObject("data").toString(), PayOrderEntity.class);
                        // package1 must be set before genPayReq, which reads it together with the
                        // fields of order.
                        package1 = json.getJSONObject("data").getString("package");
                        genPayReq();
                    } else {
                        show(json.getString("error"));
                    }
                } catch (Exception e) {
                    show("获取支付数据失败");
                } finally {
                    // finally dismisses the loading dialog on success, on a status other than 1
                    // and on any parse exception alike.
                    mDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                show("获取支付数据失败");
                mDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("id", order_id);
                    json.put("type", 0 + "");
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }



    /**
     * Builds the WeChat PayReq from the prepay data; order and package1 must already be filled by
     * WINXINPayment's reply. The timestamp is turned into a string because PayReq takes text.
     */
    private void genPayReq() {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = package1;
        req.nonceStr = order.getNoncestr();
        // The timestamp is converted to text by concatenation; its value is passed on unchanged.
        req.timeStamp = order.getTimestamp() + "";
        req.sign = order.getSign();
        api.sendReq(req);
        mDialog.dismiss();
    }

    /**
     * Opens ChangeTime with request code 0; onActivityResult only checks resultCode, so this and
     * startEvaluation share the same handling.
     */
    private void startActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ChangeTime.class);
        startActivityForResult(intent, 0);
    }
    private void startEvaluation() {
        Intent intent = new Intent();
        intent.setClass(this, Evaluation.class);
        startActivityForResult(intent, 0);
    }


    /**
     * Turns a Unix time in seconds into "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
     */
    public String time(int date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 1000L makes the multiplication use long arithmetic. For example, 1500000000 seconds
        // becomes 1500000000000 ms, while int arithmetic would overflow past 2147483 seconds,
        // about 24.8 days after the epoch.
        return sdf.format(new Date(date * 1000L));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from ChangeTime or Evaluation reloads this order and broadcasts
        // "com.nearby.update" so that other screens can refresh; other result codes do nothing
        // here.
        switch (resultCode) {
            case RESULT_OK:
                showLoding();
                LocalBroadcastManager.getInstance(ProductDetails.this)
                        .sendBroadcast(new Intent("com.nearby.update"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the server whether order_id may be cancelled. Status 1 cancels at once, 0 shows the
     * server's message, and -1 shows the message in a dialog whose OK button still cancels. Other
     * statuses only dismiss the loading dialog.
     */
    private void Cancel() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/order/can-be-cancel",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            String s1 = DESUtil.decodeBase642(s);
                            JSONObject json = new JSONObject(s1);
                            Log.e("微信支付", s1);

                            switch (json.getInt("status")) {
                                case 1:
                                    yeahCancel();
                                    break;
                                case 0:
                                    show(json.getString("message"));
                                    break;
                                // The finally block below dismisses the loading dialog before the
                                // user answers this dialog, so yeahCancel then runs without it.
                                case -1:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            ProductDetails.this);
                                    builder.setMessage(json.getString("message"));
                                    builder.setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    yeahCancel();
                                                }
                                            });
                                    builder.setNegativeButton("取消",  null);
                                    builder.show();
                                    break;




                            }
                        } catch (Exception e) {
                            show("取消异常");
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                show("取消异常");
                mDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", order_id);
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }

    /**
     * Performs the cancel with order_id and the user id. On status 1 it broadcasts
     * "com.nearby.update" and closes the screen; otherwise it shows the server's message.
     */
    private void yeahCancel() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/order/cancel",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            String s1 = DESUtil.decodeBase642(s);
                            JSONObject json = new JSONObject(s1);
                            if (json.getInt("status") == 1) {
                                // The broadcast is sent before finish so that listeners hear of
                                // the cancel while this activity still exists.
                                LocalBroadcastManager.getInstance(ProductDetails.this)
                                        .sendBroadcast(new Intent("com.nearby.update"));
                                finish();
                            } else {
                                show(json.getString("message"));
                            }
                        } catch (Exception e) {
                            show("取消异常");
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                show("取消异常");
                mDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", order_id);
                    json.put("userId", myApp.getuserId());
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }
    /**
     * Asks the server whether the order's time can still be changed; only status 1 opens
     * ChangeTime, after the order is handed over through myApp.setEy. Any other status shows the
     * "error" text from the reply.
     */
    private void updateDate(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/order/can-be-modify",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            String s1 = DESUtil.decodeBase642(s);
                            JSONObject json = new JSONObject(s1);
                            Log.e("微信支付", s1);

                            if (json.getInt("status") == 1) {
                                myApp.setEy(ey);
                                startActivity();
                            } else {
                                show(json.getString("error"));
                            }
                        } catch (Exception e) {
                            show("修改异常");
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                show("修改异常");
                mDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", order_id);
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }
    /**
     * Shows the coupon dialog with a 0.9 alpha window and a transparent background. Its two
     * buttons share the cached link to the WeChat timeline or to a chat, and its text shows the
     * quantity stored by shareLink.
     */
    private void showLog(){
        final Dialog showDialog=new Dialog(this, R.style.loadingDialogStyle);
        View showView = View.inflate(this, R.layout.show_log, null);
        showDialog.setContentView(showView);
        Window window = showDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.9f;
        window.setAttributes(wl);
        // The dialog is shown before its views are wired up; they belong to showView, which is
        // already inflated, so the listeners attach to the visible dialog.
        showDialog.show();
        ImageView close_show= (ImageView) showView.findViewById(R.id.close_show);
        close_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
            }
        });
        TextView show_log_shader= (TextView) showView.findViewById(R.id.show_log_shader);
        show_log_shader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shaderFriendr(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        TextView show_log_frieder= (TextView) showView.findViewById(R.id.show_log_frieder);
        show_log_frieder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shaderFriendr(SendMessageToWX.Req.WXSceneSession);
            }
        });
        TextView show_number= (TextView) showView.findViewById(R.id.show_number);
        Log.e("恭喜获得","恭喜获得"+quantity+"个优惠劵");
        show_number.setText("恭喜获得"+quantity+"个优惠劵");

    }
    /**
     * Sends the cached link, title and description as a WeChat web page message. Any scene value
     * other than WXSceneSession is sent to the timeline.
     */
    private void shaderFriendr(int style){

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds, so that each request gets its
        // own tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //除会话外一律分享到朋友圈
        req.scene = style == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }
    /**
     * Fetches the share link and coupon count for order_id and the user. On status 1 it caches
     * them and opens the dialog when quantity is above 0. mStutas turns false even when quantity
     * is 0, so the next tap opens the dialog showing 0.
     */
    private void shareLink() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/share/get-lucky-money-share-link",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            String s1 = DESUtil.decodeBase642(s);
                            JSONObject json = new JSONObject(s1);
                            Log.e("微信支付", s1);

                            if (json.getInt("status") == 1) {
                                JSONObject object=json.getJSONObject("data");
                                title=object.getString("title");
                                desc=object.getString("desc");
                                link=object.getString("link");
                                imgUrl=object.getString("imgUrl");
                                // getInt throws if quantity is missing or not numeric; the catch
                                // below then shows the parse-failure message and mStutas stays
                                // true.
                                quantity=object.getInt("quantity");
                                if (quantity>0){
                                    showLog();
                                }
                               mStutas=false;
                            } else {
                                show(json.getString("error"));
                            }
                        } catch (Exception e) {
                            show("优惠劵解析失败");
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                show("获取优惠劵失败");
                mDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", order_id);
                    json.put("userId", myApp.getuserId());
                    map.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }

    /**
     * 判断微信是否安装
     */
    private boolean isWXApp(IWXAPI api) {
        Boolean flag = true;
        // Both conditions must hold: the WeChat client is installed and it supports the SDK's API
        // level.
        flag = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        // Returns the same value as flag.
        return flag.booleanValue()?flag:false;
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that findView registered under "ProductDetails" before the activity is
        // torn down.
        myApp.removeActivity("ProductDetails");
        super.onDestroy();
    }
}
