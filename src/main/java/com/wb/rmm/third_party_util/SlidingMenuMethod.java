/*
 * Builds a screen whose only content is a "toggle" button and attaches a left-side SlidingMenu to
 * it; the button opens or closes the menu, and a swipe over the content does the same.
 */
package com.wb.rmm.third_party_util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.slidingmenu.lib.SlidingMenu;
import com.wb.rmm.R;

/**
 * 侧滑菜单
 */
public class SlidingMenuMethod extends Activity {

    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		//右滑显示菜单,slidingMenu 有设置显示菜单和内容布局的方法
        super.onCreate(savedInstanceState);

        // Declared final and created before the button so the click listener below can call toggle
        // on it.
        final SlidingMenu menu = new SlidingMenu(this);

        Button btn=new Button(this);
        btn.setText("toggle");
        btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				menu.toggle();
			}
		});
        
        RelativeLayout view=new RelativeLayout(this);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.addView(btn, lp);
        setContentView(view);
        
        
        
        menu.setMode(SlidingMenu.LEFT);
        // Full-screen touch mode lets a drag started anywhere over the content open the menu, not
        // only one that starts at the edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth(200);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, 1);
        menu.setMenu(R.layout.activity_main);
    }
}
