/*
 * Shows a service package and sends a logged-in user on to PayPackages. findView reads the package
 * id from DataPool, and findShow POSTs it to /product-combo/detail. The decoded reply fills the
 * views and a list of included products. The reply also leaves two things on the application
 * object for the pay screen: an OrderPackEntity, and a list built from the "handsel_gift" map. The
 * handsel value from the reply is kept until the buy button passes it on through myApp.setId.
 */
package com.wb.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.OrderPackagesAdater;
import com.wb.db.DataPool;
import com.wb.entity.CityEntity;
import com.wb.entity.OrderPackEntity;
import com.wb.entity.StepEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderPackages extends RedrawActivity implements View.OnClickListener {

    private static final String TAG = "OrderDetails";
    private ImageView order_back;
    private MyAppliaction myApp;
    private ImageView orderBg;
    private TextView introTv;
    private TextView beautyPrics;
    private MListView mv_recycler_view;

    private OrderPackagesAdater mAdapter;
    private TextView process;
    private Dialog mDialog;
    private TextView order_content;


    /**
     * findView must run before anything else uses myApp, the views or productComboId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_packages);
        findView();
        showLoding();
    }
    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        myApp = (MyAppliaction)getApplication();
        myApp.addActivity("OrderPackages",this);
        mv_recycler_view = (MListView)findViewById(R.id.mv_recycler_view);
        beautyPrics = (TextView)findViewById(R.id.beautyPrics);
        order_content = (TextView)findViewById(R.id.order_content);
        order_back = (ImageView)findViewById(R.id.order_back);
        order_back.setOnClickListener(this);
        order_name = (TextView)findViewById(R.id.order_name);
        order_price = (TextView)findViewById(R.id.order_price);
        order_time = (TextView)findViewById(R.id.order_time);
        process = (TextView)findViewById(R.id.process);
        orderBg = (ImageView)findViewById(R.id.orderBg);
        introTv = (TextView)findViewById(R.id.introTv);
        buyPackages = (TextView)findViewById(R.id.buyPackages);
        mDialog = Loading.getLoding(this);
        shop_number  = (TextView) findViewById(R.id.shop_number);
        order_content = (TextView)findViewById(R.id.order_content);
        buyPackages.setOnClickListener(this);
        order_packages_prics = (TextView)findViewById(R.id.order_packages_prics);
        // The package id comes from the same pool entry the single-product page reads. The pool is
        // closed again straight after the lookup.
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        productComboId = pool.findBeautyId();
        pool.closePool();
        Log.e("productComboId",""+productComboId);
    }


    @Override
    public void findShow() {
       // Sends the combo id encoded under "params". On status 1 the views are filled and shared
       // state is stored, then hideLayout is called. Any other status, any thrown error, or a
       // network error leads to showLayout.
       final StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/product-combo/detail",
               new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String string = DESUtil.decodeBase642(response);
                    Log.e(TAG,string);
                    JSONObject obj = new JSONObject(string);
                    int status = obj.getInt("status");
                    if (status == 1) {
                        JSONObject data = obj.getJSONObject("data");
                        ImageLoader.getInstance().displayImage(data.getString("image"),orderBg);
                        beautyPrics.setText(data.getString("selling_price"));
                        order_packages_prics.setText(data.getString("selling_price"));
                        order_name.setText(data.getString("name"));
                        // handsel is kept until the buy button is pressed. Before the detail loads
                        // it is still 0.
                        handsel = data.getInt("handsel");
                        order_price.setText(data.getString("market_price"));
                        order_content.setText(data.getString("summary"));
                        // Unlike the single-product page, service_hours is read as a string here.
                        // A value of 90 shows "服务时长90分钟", which reads as "service time 90
                        // minutes".
                        order_time.setText("服务时长" + data.getString("service_hours") + "分钟");
                        orderList = JSON.parseArray(data.getJSONArray("products").toString(),StepEntity.class);
                        Log.e("orderList",orderList.toString());
                        // The count is the number of products in the package. For example, 4 items
                        // shows "可享用以下护理疗程项目4次" ("the following treatment items can be enjoyed 4
                        // times").
                        process.setText("可享用以下护理疗程项目"+orderList.size()+"次");
                        mAdapter = new OrderPackagesAdater(OrderPackages.this,orderList);
                        mv_recycler_view.setAdapter(mAdapter);
                        introTv.setText(data.getString("intro"));
                        // The name, price and combo id are stored on the application so
                        // PayPackages can read them after the screen change.
                        OrderPackEntity packEntity = new OrderPackEntity();
                        packEntity.setName(data.getString("name"));
                        packEntity.setPrics(data.getString("selling_price"));
                        packEntity.setProductComboId(data.getInt("product_combo_id"));
                        myApp.setPack(packEntity);
                        // Each key of handsel_gift becomes an integer id and its value becomes a
                        // name, so {"12":"A"} yields one CityEntity with id 12 and name "A". A key
                        // that is not numeric makes parseInt throw, and the catch block shows the
                        // error layout.
                        JSONObject handsel_gift = data.getJSONObject("handsel_gift");
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(handsel_gift.toString());
                        List<CityEntity> pary = new ArrayList<CityEntity>();
                        for(Map.Entry<String,Object> entry : jsonObject.entrySet()){
                            CityEntity city = new CityEntity();
                            city.setCity_id(Integer.parseInt(entry.getKey()));
                            city.setName(entry.getValue().toString());
                            pary.add(city);
                        }
                        // This replaces the application's gift list with the entries from this
                        // reply.
                        myApp.setPayArry(pary);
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
        }){
           // Builds {"productComboId":...}, encodes it, and sends it under "params". If encoding
           // throws, the map is returned empty.
           @Override
           protected Map<String, String> getParams() {
               Map<String, String> map = new HashMap<String, String>();
               JSONObject jsonObject = new JSONObject();
               try {
                   jsonObject.put("productComboId",productComboId);
                   map.put("params", DESUtil.encodeBase642(jsonObject.toString()));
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
        return R.id.orderRly;
    }
    private TextView order_name;
    private TextView order_price;
    private TextView order_time;
    private String productComboId;

    private TextView shop_number;
    private int handsel;
    private TextView buyPackages;
    private TextView order_packages_prics;
    private List<StepEntity> orderList;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.order_back :
                finish();
                break;
            case R.id.buyPackages:
                // A user id equal to the string "null" means not logged in. Otherwise handsel is
                // passed on as text through myApp.setId, for example "2", before the pay screen
                // starts.
                if(!myApp.getuserId().equals("null")){
                    myApp.setId(handsel+"");
                    startIntent(PayPackages.class);
                }else{
                   startIntent(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This removes the "OrderPackages" key that findView added to the application.
        myApp.removeActivity("OrderPackages");
        super.onDestroy();
    }
}
