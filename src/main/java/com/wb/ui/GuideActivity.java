/*
 * Shows three guide images, decoded from mipmap resources, in a ViewPager through a GuideView
 * adapter. When GuideView calls back through OnGuideView, MainActivity opens and this activity
 * finishes, so it is not left on the back stack.
 */
package com.wb.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evvera.kava.BaseActivity;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.view.GuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GuideView.OnGuideView{
	private ViewPager guideViewPage;
	private List<Bitmap>arry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView();
	 
	}

	@Override
	public void findView() {
		// The order of the add calls sets the page order: guide_a, then guide_b, then guide_c.
		arry=new ArrayList<Bitmap>();
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.guide_a);
		Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.mipmap.guide_b);
		Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.mipmap.guide_c);
	 
		arry.add(bitmap);
		arry.add(bitmap2);
		arry.add(bitmap3);
		
		guideViewPage=(ViewPager) findViewById(R.id.guideViewPage);
		GuideView view=new GuideView(arry,this);
		// This activity is registered as the listener so GuideView can trigger onGuide.
		view.setOnGuideView(this);
		guideViewPage.setAdapter(view);
	}

	@Override
	public void findShow() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGuide() {
		startIntent(MainActivity.class);
		finish();
	}

}
