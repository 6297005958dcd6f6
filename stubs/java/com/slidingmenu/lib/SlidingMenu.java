// Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu): a FrameLayout holding the menu view
// behind the activity's content. toggle() (or a horizontal swipe when the touch mode is fullscreen)
// slides the content right by the menu width and shows the menu, or slides it back and hides it.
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
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindOffset = -1;
    private int behindWidth = -1;
    private float fadeDegree;
    private boolean menuShowing;
    private float downX;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /** The content keeps this much of the screen when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        applyBehindWidth();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        applyBehindWidth();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content (SLIDING_CONTENT) or whole window (SLIDING_WINDOW) into this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
        applyBehindWidth();
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        above.setTranslationX(menuWidth());
    }

    public void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(INVISIBLE);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int menuWidth() {
        if (behindWidth >= 0) return behindWidth;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - Math.max(0, behindOffset));
    }

    private void applyBehindWidth() {
        View menu = getMenu();
        if (menu == null) return;
        ViewGroup.LayoutParams lp = menu.getLayoutParams();
        lp.width = behindWidth >= 0 || behindOffset >= 0 ? menuWidth() : LayoutParams.MATCH_PARENT;
        menu.setLayoutParams(lp);
        if (menuShowing) above.setTranslationX(menuWidth());
    }

    // A horizontal swipe (anywhere in fullscreen touch mode, or while the menu is open) opens or
    // closes the menu.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && swipeEnabled();
    }

    private boolean swipeEnabled() {
        return touchModeAbove == TOUCHMODE_FULLSCREEN || menuShowing;
    }

    private boolean swipe(MotionEvent ev) {
        if (!swipeEnabled()) return false;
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
