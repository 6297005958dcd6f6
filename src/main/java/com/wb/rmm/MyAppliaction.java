/*
 * Application-wide state. At start it configures the image loader and JPush, reads the push
 * registration id, prepares DataPool and seeds the inherited save map with "null" placeholders
 * that screens use as the logged-out marker. Profile and location values are read and written by
 * key in save. Coupons, product detail, the order pack and city lists live in plain fields. It
 * also hands out one lazily built Volley queue.
 */
package com.wb.rmm;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evvera.kava.BaseAppliaction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wb.db.DataPool;
import com.wb.entity.CityEntity;
import com.wb.entity.CouponEntity;
import com.wb.entity.OrderPackEntity;
import com.wb.entity.ProdutDetailEy;

import java.util.List;

public class MyAppliaction extends BaseAppliaction {
    public String Jpush;
    private RequestQueue mRequestQueue;
    private ProdutDetailEy ey;
    public List<CityEntity> payArry;
    public OrderPackEntity pack;
    private List<CouponEntity> couponArry;
    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Jpush=JPushInterface.getRegistrationID(this);
        // DataPool receives the application context here, before any screen, such as the cart
        // checkout, opens it.
        DataPool.getInstance().initializeInstance(this);
        // userId stays the string "null" until something stores a real id; MainActivity and
        // ShoppingFrame compare against that string.
        save.put("userId", "null");
        save.put("name", "null");
        save.put("headpic", "null");
        save.put("mystatus", "null");
        save.put("adreesCity", "失败");
    }

    public String getJpush() {
        return Jpush;
    }
    public void setName(String name){
         save.put("name",name);
    }
    public String getName(){
            return save.get("name");
    }

    public void setHeadpic(String headpic){
        save.put("headpic",headpic);
    }
    public String getHeadpic(){
        return save.get("headpic");
    }

    public void setmystatus(String mystatus){
        save.put("mystatus",mystatus);
    }
    public String getmystatus(){
        return save.get("mystatus");
    }

    /**
     * Unlike name or mystatus, the adtype, Status and cityId keys get no seed value in onCreate.
     */
    public void setAdType(String adType){
        save.put("adtype",adType);
    }
    public String getAdType(){
        return save.get("adtype");
    }

    public void setStatus(String status){
        save.put("Status",status);
    }
    public String getStatus(){
        return save.get("Status");
    }

    public void setadreesCity(String city){
        save.put("adreesCity",city);
    }
    public String getadreesCity(){
        return save.get("adreesCity");
    }
    public void setcityId(String cityId){
        save.put("cityId",cityId);
    }
    public String getcityId(){
        return save.get("cityId");
    }

    public List<CouponEntity> getCouponArry() {
        return couponArry;
    }

    public void setCouponArry(List<CouponEntity> couponArry) {
        this.couponArry = couponArry;
    }

    public ProdutDetailEy getEy() {
        return ey;
    }

    public void setEy(ProdutDetailEy ey) {
        this.ey = ey;
    }

    public static void initImageLoader(Context context) {
        // Four loader threads at priority 3, one cached size per image in memory, and debug
        // logging; ImageLoader must be initialized this way before any image is displayed.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public RequestQueue getRequestQueue() {
        // Locking on the application makes concurrent first calls build exactly one queue, and
        // using the application context keeps the queue from holding an activity.
        synchronized (this) {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
                Log.e("创建","volley");
            }else{
                Log.e("直接用","volley");
            }
        }
        return mRequestQueue;
    }

     public OrderPackEntity getPack() {
        return pack;
    }

    public void setPack(OrderPackEntity pack) {
        this.pack = pack;
    }
    public List<CityEntity> getPayArry() {
        return payArry;
    }

    public void setPayArry(List<CityEntity> payArry) {
        this.payArry = payArry;
    }
}
