// Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu): a FrameLayout holding the menu view
// behind the activity's content. toggle() or a horizontal swipe anywhere (the app's fullscreen touch
// mode) slides the content right by the menu width and shows the menu, or slides it back and hides it.
// Only what the app asks for is made: a left menu, no shadow, no fade.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindWidth;
    private boolean menuShowing;
    private float downX;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindWidth = getResources().getDisplayMetrics().widthPixels;
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    /** The content keeps this much of the screen when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        setBehindWidth(Math.max(0, getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(resId)));
    }

    /** Applies to the menu set after it (the app sets the width first). */
    public void setBehindWidth(int width) {
        behindWidth = width;
    }

    public void setFadeDegree(float degree) {
    }

    /** Moves the activity's content into this view (the app's slide style 1, SLIDING_CONTENT). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        View menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        menu.getLayoutParams().width = behindWidth;
        behind.removeAllViews();
        behind.addView(menu);
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    /** Test hook: whether the menu is open. */
    public boolean isMenuShowing() {
        return menuShowing;
    }

    private void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        above.setTranslationX(behindWidth);
    }

    private void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private boolean swipe(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (!menuShowing && dx > touchSlop * 3) {
                showMenu();
                return true;
            }
            if (menuShowing && dx < -touchSlop * 3) {
                showContent();
                return true;
            }
        }
        return false;
    }
}
