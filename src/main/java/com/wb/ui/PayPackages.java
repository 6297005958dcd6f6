/*
 * Lets the user buy the package held in the application object. It shows the package name and
 * price, a horizontal list of gifts to pick one from, optional consignee fields, and a choice
 * between two payment options. Tapping personPay runs the getContent checks, then findShow posts
 * an order-creation request. On success the WeChat path calls wechatPrepay, which fetches prepay
 * data and passes it to the WeChat SDK in genPayReq; the other path opens PayActivity with the
 * returned order number. The status field carries the payment choice through these calls, and
 * mDialog is shown before the request chain and dismissed at its end.
 */
package com.wb.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.common.PayAdapter;
import com.wb.entity.CityEntity;
import com.wb.entity.PayOrderEntity;
import com.wb.pay.PayActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买套餐
 */
public class PayPackages extends RedrawActivity implements View.OnClickListener, PayAdapter.OnRecyclerViewItemClickListener {
    private TextView payPremiums;   //赠送标题
    private ImageView paykBack, weixinIv, zhifuIv;  //返回
    private TextView pay_number;    //总价格
    private TextView pay_pack_number;    //套餐总价
    private IWXAPI api;
    private PayOrderEntity order; //获取订单数据
    private Dialog mDialog; //加载框
    private String package1;
    private TextView goPayServier; //套餐名称
    private MyAppliaction myApp;   //全局变量
    private RecyclerView pay_recycler;
    /**
     * false selects the weixinly option (payment "1", followed by the WeChat prepay step) and true
     * the zhifubaoly option (payment "2", followed by PayActivity); it starts on the WeChat side.
     */
    private Boolean status = false;
    private LinearLayoutManager mLayoutManager;
    private PayAdapter adapter;
    /**
     * Order id returned by /product-combo/create; wechatPrepay sends it, and it is only called
     * from the response handler after this field is set.
     */
    private int user_combo_id;
    private EditText phonePerson, phoneNumber, phoneAdress; //收货人 手机号 地址
    private TextView personPay; //结算支付
    private LinearLayout package_llay, zhifubaoly,weixinly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_packages);
        findView();
    }

    @Override
    public void findView() {
        // The API is registered with the same app id that genPayReq puts in PayReq.appId, before
        // any request is sent.
        api = WXAPIFactory.createWXAPI(PayPackages.this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        pay_recycler = (RecyclerView) findViewById(R.id.pay_recycler);
        pay_recycler.setHasFixedSize(true);
        mDialog = Loading.getLoding(this);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pay_recycler.setLayoutManager(mLayoutManager); // 设置 recyclerView 布局方式为横向布局
        myApp = (MyAppliaction) getApplication();
        // Registers this screen under the key "PayPackages", which onDestroy removes again;
        // mystatus is reset to "0" each time the screen is built.
        myApp.addActivity("PayPackages", this);
        myApp.setmystatus("0");
        paykBack = (ImageView) findViewById(R.id.paykBack);//返回
        zhifubaoly = (LinearLayout) findViewById(R.id.zhifubaoly);
        weixinIv = (ImageView) findViewById(R.id.weixinIv);
        zhifuIv = (ImageView) findViewById(R.id.zhifuIv);

        zhifubaoly.setOnClickListener(this);
        weixinly=(LinearLayout)findViewById(R.id.weixinly);
        weixinly.setOnClickListener(this);
        goPayServier = (TextView) findViewById(R.id.goPayServier);//套餐名称
        goPayServier.setText(myApp.getPack().getName());
        pay_number = (TextView) findViewById(R.id.pay_number);//支付总金额
        pay_number.setText(myApp.getPack().getPrics());
        payPremiums = (TextView) findViewById(R.id.payPremiums);
        // The adapter and the gift title use the application's gift list, so the selection
        // onItemClick makes changes the same objects that getPayId later scans.
        adapter = new PayAdapter(myApp.getPayArry());
        pay_recycler.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);
        // The title counts the gifts; three gifts give "赠品(3选1)".
        payPremiums.setText("赠品" + "(" + myApp.getPayArry().size() + "选1)");
        phonePerson = (EditText) findViewById(R.id.phonePerson);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        phoneAdress = (EditText) findViewById(R.id.phoneAdress);
        personPay = (TextView) findViewById(R.id.personPay);
        personPay.setOnClickListener(this);
        paykBack.setOnClickListener(this);
        pay_pack_number = (TextView) findViewById(R.id.pay_pack_number);
        // The package total and the overall total both show the package price.
        pay_pack_number.setText(myApp.getPack().getPrics());
        package_llay = (LinearLayout) findViewById(R.id.package_llay);
        // When the app id is "0" the package section is hidden; getContent and findShow ask for
        // and send gift and consignee data only when it is "1".
        if (myApp.getId().equals("0")) {
            package_llay.setVisibility(View.GONE);
        }
    }

    @Override
    public void findShow() {
        // The decoded response needs status "1" with user_combo_id and number in data. Any other
        // status shows the server's error text, and a decode or JSON failure shows 支付失败; both
        // close the dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.URL + "/product-combo/create",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String s = DESUtil.decodeBase642(response);
                            Log.e("create", s);
                            JSONObject json = new JSONObject(s);
                            if (json.getString("status").equals("1")) {
                                user_combo_id = json.getJSONObject("data").getInt("user_combo_id");
                                String number = json.getJSONObject("data").getString("number");
                                // The WeChat path leaves the dialog open, and wechatPrepay closes
                                // it when its own request ends.
                                if (!status) {
                                    wechatPrepay();
                                } else {
                                    // The other path passes the package price and the server's
                                    // order number to PayActivity, then closes the dialog at once.
                                    PayActivity pay = new PayActivity("容么么", myApp.getPack().getPrics(), "演示商户", Config.URL + "/alipay/notifyurl", PayPackages.this, number);
                                    pay.openApay();
                                    mDialog.dismiss();
                                }
                                } else {
                                    show(json.getString("error"));
                                    mDialog.dismiss();
                                }
                        } catch (Exception e) {
                            show("支付失败");
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                show("创建订单失败");
                mDialog.dismiss();
            }
        }) {
            //设置请求参数
            @Override
            protected Map<String, String> getParams() {
                // All fields go into one JSON object, which is encoded with DESUtil and sent as
                // the single form field "params". If building it throws, the trace is printed and
                // the map is returned without "params".
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", myApp.getuserId());
                    Log.e("productComboId",""+myApp.getPack().getProductComboId());
                    json.put("productComboId", myApp.getPack().getProductComboId());
                    // The payment code follows status as it is when Volley builds the request
                    // body.
                    if (!status) {
                        json.put("payment", "1");
                    } else {
                        json.put("payment", "2");
                    }
                    if (myApp.getId().equals("1")) {
                        // mItem is filled by getPayId during getContent, which onClick runs before
                        // findShow, so here it holds the chosen gift's city_id.
                        json.put("item", mItem);
                        json.put("consignee", phonePerson.getText().toString());
                        json.put("mobile", phoneNumber.getText().toString());
                        json.put("address", phoneAdress.getText().toString());

                    }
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
        return 0;
    }


    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinly:
                // Only one tick icon is visible at a time, and status follows it.
                zhifuIv.setVisibility(View.INVISIBLE);
                weixinIv.setVisibility(View.VISIBLE);
                status = false;
                break;
            case R.id.zhifubaoly:
                zhifuIv.setVisibility(View.VISIBLE);
                weixinIv.setVisibility(View.INVISIBLE);
                status = true;
                break;
            case R.id.paykBack:
                // 返回 按钮击事件
                finish();
                break;
            case R.id.personPay:
                //点击提交支付
                if (getContent().equals("")) {
                    if (!status) {
                        // The WeChat path needs an installed client that supports the API before
                        // the dialog opens; the other path sends straight away.
                        if (isWXApp(api)) {
                            mDialog.show();
                            findShow();
                        } else {
                            show("没有安装微信客户端");
                        }
                    } else {
                        mDialog.show();
                        findShow();
                    }
                } else {
                    show(getContent());
                }
                break;
        }
    }

    /**
     * 检测用户输入
     */
    public String getContent() {
        // Checks run only when the app id is "1", in the order contact, phone, address, gift, and
        // the first empty one decides the message. With any other id it returns "" without
        // checking. Fields are not trimmed, so a field holding only spaces passes.
        if (myApp.getId().equals("1")) {
            if (phonePerson.getText().toString().equals("")) {
                return "请填写联系人";
            }
            if (phoneNumber.getText().toString().equals("")) {
                return "请填写手机号";
            }
            if (phoneAdress.getText().toString().equals("")) {
                return "请填写收货地址";
            }
            if (getPayId().equals("")) {

                return "请选择赠品";
            }
        }
        return "";
    }

    private int mItem = 0;

    /**
     * 返回赠品的item
     */
    public String getPayId() {
        // Returns the city_id of the first gift whose status is false, which onItemClick uses as
        // the selected mark, and stores it in mItem as a side effect. With no gift selected it
        // returns "" and leaves mItem unchanged.
        String s = "";
        for (int i = 0; i < myApp.getPayArry().size(); i++) {
            if (!myApp.getPayArry().get(i).getStatus()) {
                mItem = myApp.getPayArry().get(i).getCity_id();
                s = "" + myApp.getPayArry().get(i).getCity_id();
                break;
            }
        }
        return s;
    }


    /**
     * Asks the server for WeChat prepay data for user_combo_id, with type "2". On status 1 it maps
     * data onto PayOrderEntity with fastjson, keeps data.package in package1 and calls genPayReq.
     * The finally block closes the dialog for every response outcome, and the error listener
     * closes it on a network failure.
     */
    public void wechatPrepay() {
        //微信支付
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.URL + "/wechat-pay/prepay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String s = DESUtil.decodeBase642(response);
                            JSONObject json = new JSONObject(s);
                            Log.e("微信支付", s);
                            if (json.getInt("status") == 1) {
                                order = JSON.parseObject(json.getJSONObject("data").toString(), PayOrderEntity.class);
                                package1 = json.getJSONObject("data").getString("package");
                                genPayReq();
                            } else {
                                show(json.getString("error"));
                            }
                        } catch (Exception e) {
                            show("获取支付数据失败");
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                show("获取支付数据失败");
                mDialog.dismiss();
            }
        }) {
            //设置请求参数
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("id", user_combo_id);
                    json.put("type", "2");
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
     * 微信支付
     */
    private void genPayReq() {
        // Builds the PayReq from order and package1, which wechatPrepay sets just before calling
        // this. timeStamp is turned into text with + "", and sendReq passes the request to the
        // WeChat client.
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";//应用的APPID
        req.partnerId = order.getPartnerid();//商户id
        req.prepayId = order.getPrepayid();// 预支付订单
        req.packageValue = package1;  //扩展字段
        req.nonceStr = order.getNoncestr(); // 随机字符串
        req.timeStamp = order.getTimestamp() + "";
        req.sign = order.getSign(); //签名
        api.sendReq(req);
        mDialog.dismiss();
    }

    /**
     * 点击 RecyclerView item 事件
     * 传过来的 Integer 参数是点击 item 的角标
     */
    @Override
    public void onItemClick(int position) {
        // Marks every gift as not chosen (status true), then the tapped one false, so exactly one
        // gift is false afterwards; tapping position 2 of three leaves true, true, false.
        for (int i = 0; i < myApp.getPayArry().size(); i++) {
            if (!myApp.getPayArry().get(i).getStatus()) {
                myApp.getPayArry().get(i).setStatus(true);
            }
        }
        myApp.getPayArry().get(position).setStatus(false);
        adapter.notifyDataSetChanged(); //刷新 RecyclerView
    }

    /**
     * 判断是否安装 微信
     */
    private boolean isWXApp(IWXAPI api) {
        Boolean isPaySupported;
        isPaySupported = true;
        // Payment counts as available only if WeChat is installed and its API is supported.
        isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        return isPaySupported.booleanValue() ? isPaySupported.booleanValue() : false;
    }

    @Override
    protected void onDestroy() {
        // Removes the key registered in findView.
        myApp.removeActivity("PayPackages");
        super.onDestroy();
    }
}
