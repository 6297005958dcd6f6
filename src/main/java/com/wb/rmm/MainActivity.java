/*
 * Main tabbed screen. It hands FirstActivity four parallel tab arrays and four fragments (home,
 * cart, nearby and self) before the base onCreate runs. Every tab after the first needs a
 * logged-in user; otherwise LoginActivity opens. A local receiver for com.hongyang.push lets
 * fragments switch tabs by code. A second back press within two seconds closes the screen, and an
 * update check runs at start whose dialog can end the process.
 */
package com.wb.rmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.evvera.kava.FirstActivity;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.wb.frame.HomeFrame;
import com.wb.frame.MyselfFrame;
import com.wb.frame.NearbyFrame;
import com.wb.frame.ShoppingFrame;
import com.wb.ui.LoginActivity;

public class MainActivity extends FirstActivity {
    private long firstTime=0;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private MyAppliaction myApp;
    /**
     * image, images and tabName are indexed like arry: entry i of each array belongs to the i-th
     * fragment added.
     */
    public int[] image={R.mipmap.footer01,R.mipmap.footer02,R.mipmap.footer03,R.mipmap.footer04};
    public int[] images={R.mipmap.footer01_light,R.mipmap.footer02_light,R.mipmap.footer03_light,R.mipmap.footer04_light};
    public String[] tabName={"首页","购物车","订单","个人"};
    private int[] textColor={R.color.Bottom,R.color.BottomBack,R.color.pay};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.image=image;
        super.images=images;
        super.tabName=tabName;
        super.textColor=textColor;
        // The fragments are added in tab order before super.onCreate(), together with the arrays
        // above.
        arry.add(new HomeFrame());
        arry.add(new ShoppingFrame());
        arry.add(new NearbyFrame());
        arry.add(new MyselfFrame());
        super.onCreate(savedInstanceState);
        initView();
        ReceiveMessages();
        UmengUpdateAgent.update(this);
        setUpdateListener();
    }

    public void initView(){
        myApp=(MyAppliaction)getApplication();
    }
    @Override
    public boolean loginStatus(int position) {
        // Position 0 is always open; any other tab needs a userId other than the "null"
        // placeholder. Example: tapping the cart tab while logged out starts LoginActivity and
        // returns false.
        if(position==0||!myApp.getuserId().equals("null")){
            return true;
        }else {
            startIntent(LoginActivity.class);
            return false;
        }

    }
    private void setUpdateListener() {
        // Registers the Umeng update dialog callback once, in onCreate, after update() has been
        // started.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

            @Override
            public void onClick(int status) {
                // dialog result 6 closes the app
                switch (status) {
                    case 6:
                         System.exit(0);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    private void ReceiveMessages(){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hongyang.push");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                  // The codes map to tabs as follows: "2" to selectTab2, "0" to selectTab0 and "1"
                  // to selectTab3. Any other code does nothing.
                  if(intent.getExtras().getString("code").equals("2")){
                      selectTab2();
                  }
                    if(intent.getExtras().getString("code").equals("0")){
                        selectTab0();
                    }
                    if(intent.getExtras().getString("code").equals("1")){
                        selectTab3();
                    }
                }
            };
            mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            long second=System.currentTimeMillis();
            // firstTime starts at 0, so the first press always shows the prompt. A press at 11500
            // ms after one at 10000 ms falls within 2000 ms and finishes the activity.
            if(second-firstTime>2000){
              firstTime=second;
                show("再按一次退出程序...");
                return true;
            }else {
                mLocalBroadcastManager.unregisterReceiver(mReceiver);
               finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // However the activity ends, its receiver leaves the app-wide manager with it.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
