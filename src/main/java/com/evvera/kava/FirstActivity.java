/*
 * Builds a screen in code: a pager of subclass-supplied fragments fills the screen, and a bar of
 * four radio tabs with a one-pixel divider overlays its bottom. Subclasses must fill image, images
 * and textColor, and put more than one fragment in arry, before calling super.onCreate. Otherwise
 * onCreate throws. A tap reaches onCheckedChanged, which asks loginStatus(position). If it returns
 * true, redrawnView moves the pager and swaps icons and colours; if false, the button is
 * unchecked. The selectTab methods check a button and redraw directly.
 */
package com.evvera.kava;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class FirstActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ViewPage pager;
	private ViewpageAdapter adapter;
	private RadioGroup raGroup;
	private List<RadioButton> ra;
	/**
	 * DrawLayout creates exactly four buttons, so this array must not hold more than four names.
	 */
	public String tabName[] = { "首页", "附近", "购物车", "我" };

	/**
	 * 小图标显示
	 */
	public int image[];
	/**
	 * 忘中间点击后图片显示
	 */
	public int images[];

	/**
	 * 字体颜色：[0] 未选中，[1] 选中，[2] 分割线背景
	 */
	public int textColor[];

	/***
	 * 存入 ViewPage 的 fragment
	 */
	public List<Fragment> arry = new ArrayList<Fragment>();

	/**
	 * Gives the pager a fixed view id each time the layout is built.
	 */
	private int VIEWPAGE_ID = 64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A size of 0 or 1 is rejected, so at least two fragments are required.
		if (image == null || images == null || tabName == null
				|| textColor == null || arry.size() <= 1) {
			throw new NullPointerException(
					"you not stting image or iamges or tabName,is null");
		} else {
			// The layout must exist first, because findView uses the pager and group that
			// DrawLayout creates.
			setContentView(DrawLayout());
			findView();
		}

	}

	/**
	 * 底部tab 页面
	 * 
	 * @return RelativeLayout
	 */
	@SuppressLint("ResourceAsColor")
	private RelativeLayout DrawLayout() {
		RelativeLayout layout = new RelativeLayout(this);
		ra = new ArrayList<RadioButton>();
		RadioButton rb1 = new RadioButton(this);
		RadioButton rb2 = new RadioButton(this);
		RadioButton rb3 = new RadioButton(this);
		RadioButton rb4 = new RadioButton(this);
		ra.add(rb1);
		ra.add(rb2);
		ra.add(rb3);
		ra.add(rb4);
		raGroup = new RadioGroup(this);
		raGroup.setPadding(0, 15, 0, 10);
		raGroup.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
		raGroup.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout liy = new LinearLayout(this);
		liy.setOrientation(LinearLayout.VERTICAL);

		liy.setLayoutParams(lp);
		for (int i = 0; i < tabName.length; i++) {
			// Width 0 with weight 1 splits the bar into four equal parts.
			RadioGroup.LayoutParams radio = new RadioGroup.LayoutParams(0,
					RadioGroup.LayoutParams.WRAP_CONTENT, 1);
			ra.get(i).setLayoutParams(radio);
			// Hides the radio circle, so only the icon above the caption shows.
			ra.get(i).setButtonDrawable(android.R.color.transparent);
			// Tab 0 starts with its selected icon and colour, but no button is actually checked
			// yet.
			if (i != 0) {

				ra.get(i).setCompoundDrawablesWithIntrinsicBounds(0, image[i],
						0, 0);
				ra.get(i).setTextColor(getResources().getColor(textColor[0]));
			} else {
				ra.get(i).setCompoundDrawablesWithIntrinsicBounds(0, images[i],
						0, 0);
				ra.get(i).setTextColor(getResources().getColor(textColor[1]));
			}
			ra.get(i).setText(tabName[i]);
			ra.get(i).setTextSize(13);
			ra.get(i).setGravity(Gravity.CENTER);
			raGroup.addView(ra.get(i));
		}
		pager = new ViewPage(this);
		// The 100-pixel bottom padding keeps page content clear of the tab bar laid over the
		// pager's bottom edge.
		pager.setPaddingRelative(0, 0, 0, 100);
		RadioGroup.LayoutParams pagerParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		pager.setId(VIEWPAGE_ID);
		pager.setLayoutParams(pagerParams);
		LinearLayout liner = new LinearLayout(this);
		// A one-pixel-high divider whose background is the resource in textColor[2].
		LinearLayout.LayoutParams par = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, 1);
		liner.setBackgroundResource(textColor[2]);
		liner.setLayoutParams(par);
		liy.addView(liner);
		liy.addView(raGroup);
		// The pager is added first, so the bar is drawn on top of it.
		layout.addView(pager);
		layout.addView(liy);

		return layout;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the checked button's view id, not its index. Each id is compared with the
		// four buttons.
		if (checkedId == ra.get(0).getId()) {
			// If the check is refused, redrawnView is skipped, so the pager page and the tab icons
			// stay as they were.
			if (loginStatus(0)) {
				redrawnView(0);
			} else {
				ra.get(0).setChecked(false);
			}

		} else if (checkedId == ra.get(1).getId()) {
			if (loginStatus(1)) {
				redrawnView(1);
			} else {
				ra.get(1).setChecked(false);
			}
		} else if (checkedId == ra.get(2).getId()) {
			if (loginStatus(2)) {
				redrawnView(2);
			} else {
				ra.get(2).setChecked(false);
			}
		} else if (checkedId == ra.get(3).getId()) {
			if (loginStatus(3)) {
				redrawnView(3);
			} else {
				ra.get(3).setChecked(false);
			}
		}
	}

	public abstract boolean loginStatus(int position);

	private void redrawnView(int position) {
		// Loops over image.length, so image, images and textColor must be as long as the tab
		// count. Child i of the group must be tab i.
		for (int i = 0; i < image.length; i++) {
			RadioButton raBtn = (RadioButton) raGroup.getChildAt(i);
			if (i == position) {
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, images[i], 0,
						0);
				raBtn.setTextColor(getResources().getColor(textColor[1]));
				// Tab i shows fragment i of arry, so the fragment order must follow the tab order.
				pager.setCurrentItem(i);
			} else {
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, image[i], 0, 0);
				raBtn.setTextColor(getResources().getColor(textColor[0]));
			}
		}
	}

	/**
	 * Once findView has set the listener, checking a button also fires onCheckedChanged. The
	 * closing redrawnView call then shows tab 2 whatever loginStatus returns.
	 */
	public void selectTab2() {
		ra.get(0).setChecked(false);
		ra.get(2).setChecked(true);
		ra.get(1).setChecked(false);
		ra.get(3).setChecked(false);
		redrawnView(2);
	}

	public void selectTab0() {
		ra.get(0).setChecked(true);
		ra.get(1).setChecked(false);
		ra.get(2).setChecked(false);
		ra.get(3).setChecked(false);
		redrawnView(0);
	}

	public void selectTab3() {
		ra.get(0).setChecked(false);
		ra.get(1).setChecked(false);
		ra.get(2).setChecked(false);
		ra.get(3).setChecked(true);
		redrawnView(3);
	}

	@Override
	public void findView() {
		adapter = new ViewpageAdapter(getSupportFragmentManager(), arry);
		// A limit of 3 keeps all four pages alive, so switching tabs does not recreate fragments.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		// The listener is attached only after the buttons are styled, so building the bar fires no
		// callbacks.
		raGroup.setOnCheckedChangeListener(this);
		pager.setPagingEnabled(false);
	}

	@Override
	public void findShow() {

	}

}
