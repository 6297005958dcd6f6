/*
 * Four-page first-run guide shown in a ViewPager. The four guide layouts are inflated once and
 * kept in mList, and the adapter adds and removes those same views as pages come and go. The
 * button on the fourth page saves "one_install" as true in the "One_Install" preferences, which
 * the splash screen reads, and then opens MainActivity and closes the guide.
 */
package com.wb.rmm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * 說明：欢迎引导页
 */
public class Welcome_Guide extends Activity {

	private LayoutInflater mInflater; // 导航视图整合器
	private ViewPager mViewPager;// 用來存放引导页面
	private List<View> mList;// 导航视图集合
	private View Guide_one; // 導航視圖一
	private View Guide_two;// 導航視圖二
	private View Guide_three;// 導航視圖三
	private View Guide_four;// 導航視圖四
	private Button mButton;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_guide);

		mViewPager = (ViewPager) findViewById(R.id.ViewPager_Welcome_Guide);
		mList = new ArrayList<View>();
		mInflater = getLayoutInflater();
		Guide_one = mInflater.inflate(R.layout.welcome_guide_1, null);
		Guide_two = mInflater.inflate(R.layout.welcome_guide_2, null);
		Guide_three = mInflater.inflate(R.layout.welcome_guide_3, null);
		Guide_four = mInflater.inflate(R.layout.welcome_guide_4, null);

		mList = new ArrayList<View>();
		mList.add(Guide_one);
		mList.add(Guide_two);
		mList.add(Guide_three);
		mList.add(Guide_four);
		mViewPager.setAdapter(new ViewPagerAdapter());
		// The finishing button exists only in the fourth layout, so it is looked up in that
		// inflated view and not in the activity.
		mButton = (Button) Guide_four.findViewById(R.id.Guide_Btn);
		mButton.setOnClickListener(on);
	}

	View.OnClickListener on = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences sp = getSharedPreferences("One_Install",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("one_install", true);
			// commit writes synchronously, so the flag is stored before the guide closes.
			editor.commit();
			Intent i = new Intent(Welcome_Guide.this, MainActivity.class);
			startActivity(i);
			// Finishing removes the guide from the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}
	};

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so a page matches its object only by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view for this position and returns that same view as the page key.
			container.addView(mList.get(position), 0);
			return mList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the stored view but keeps it in mList, so it can be added again when the
			// user swipes back.
			container.removeView(mList.get(position));
		}

	}
}
