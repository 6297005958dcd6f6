/*
 * Launch screen that plays a three-step fade-in chain and then routes to the next screen, while a
 * one-shot location request runs in parallel. The root view fades in first; when it ends, the logo
 * is revealed and fades in; when that ends, the background is revealed and fades in. The last step
 * loads any stored user into the application, seeds the config table if it is empty, and opens
 * MainActivity or GuideActivity depending on a first-run flag in SharedPreferences. The location
 * callback only records a city name on the application object.
 */
package com.wb.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvera.kava.BaseActivity;
import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

/**
 * 展示logo图片
 *
 */

public class StartupActvity extends BaseActivity {


    /**
     * Root view, kept so findShow can animate it; it is cleared in onDestroy.
     */
    private View v;

    private ImageView iv_welcomelogobg;
    private ImageView iv_welcomelogo;
    private MyAppliaction myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = View.inflate(this, R.layout.welcome_animation, null);//Activity  入口 对应布局文件
        setContentView(v);

        myApp = (MyAppliaction) getApplication();
        init();
        findView();
        findShow();

    }

    // 逐个显示动画
    private void showAnimation(View view, final int type, int showtime) {
        // Each step fades its view from 10% to full opacity over showtime milliseconds.
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);//实例化，参数为透明度从0.1-1
        aa.setDuration(showtime);
        view.startAnimation(aa);
        // The listener chains the steps by type: types 1 and 2 each start the next animation, and
        // type 3 does the routing. The routing therefore runs about 1000 + 1000 + 1200 = 3200 ms
        // after findShow.
        aa.setAnimationListener(new Animation.AnimationListener() {//设置的动画监听，重写以下方法
            @Override
            public void onAnimationStart(Animation animation) {//动画开始
            }

            // 动画重复播放的时候调用
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            /**
             * 动画结束的时候调用
             **/
            @Override
            public void onAnimationEnd(Animation animation) {//动画结束调用

                switch (type) {

// 01 显示logo
                    case 1:
                        iv_welcomelogo.setVisibility(View.VISIBLE);// 设置显示

                        showAnimation(iv_welcomelogo, 2, 1000);// 显示动态效果

                        break;

// 02 晚显示
                    case 2:
                        iv_welcomelogobg.setVisibility(View.VISIBLE);//最后的背景设为显示，

                        showAnimation(iv_welcomelogobg, 3, 1200);// 显示动态效果

                        break;

// 03 晚加载跳转
                    case 3:
                        // If a login is stored, its user id, mobile number and head picture are
                        // copied into the application before the next screen opens.
                        DataPool pool = DataPool.getInstance();
                        pool.openPool();
                        User user = pool.userLogin();
                        if (user != null) {
                            myApp.setuserId(user.getUserid());
                            myApp.setName(user.getMobile());
                            myApp.setHeadpic(user.getHeadpic());
                        }

                        // Config rows are inserted only when none exist, so later launches keep
                        // the stored values.
                        if (!pool.hasConfigRow()) {
                            pool.insertAll();
                        }
                        pool.closePool();
                        // getShader returns "one" only after putSharde has run once. On a first
                        // launch it returns the default, so the guide screen opens and the flag is
                        // written.
                        if (getShader().equals("one")) {
                            startIntent(MainActivity.class);
                        } else {
                            startIntent(GuideActivity.class);
                            putSharde();
                        }

                        // The launch screen closes itself, so back navigation does not return to
                        // it.
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void findView() {
// 晚加载图
        iv_welcomelogobg = (ImageView) findViewById(R.id.welcome_img_logobg);
// 晚加载图
        iv_welcomelogo = (ImageView) findViewById(R.id.welcome_img_logo);

    }

    /**
     * Created in init, then stopped and released in onDestroy.
     */
    AMapLocationClient mLocationClient = null;

    private void init() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored. Error code 0 means success and stores the city; any
                // other code stores a fixed failure text instead.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        myApp.setadreesCity(amapLocation.getCity());
                        Log.e("定位成功", amapLocation.getCity());
                    } else {
                        Log.e("定位失败", amapLocation.getCity());
                        myApp.setadreesCity("失败");
                    }
                }
            }
        };
        //初始化AMapLocationClient，并绑定监听
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mLocationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        // With once-location on, the client delivers a single fix rather than repeating at each
        // interval.
        mLocationOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mLocationOption.setWifiActiveScan(true);//可选，设置是否主动扫描WIFI
        mLocationOption.setMockEnable(false);//可选，设置是否允许模拟位置
        mLocationOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void findShow() {

        // Starts the chain with type 1 on the whole layout for 1000 ms.
        showAnimation(v, 1, 1000);
    }

    @Override
    protected void onDestroy() {
        // The location client was created for this activity, so it is stopped and released here.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        v = null;
        super.onDestroy();
    }

    public void putSharde() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "startup", MODE_PRIVATE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        // Every later launch reads "one" and goes straight to MainActivity.
        editor.putString("first", "one");

        // commit writes synchronously, so the flag is stored before the routing step calls
        // finish().
        editor.commit();
    }

    public String getShader() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "startup", MODE_PRIVATE);

        // The string "null" is the default, so the caller's equals check works on a first launch
        // without a null check.
        return mySharedPreferences.getString("first", "null");

    }

}
