package com.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Store;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wb.db.DataPool;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.pager.HomePager;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM on a free loopback port, and the
 * app is pointed at it through the "rmm.backend" setting before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("rmm.backend", backend.baseUrl());
        }
    }

    /**
     * Screens work out today, tomorrow and the past slots from the clock, and the tests check them
     * against dates of their own: no test starts in the last two minutes of a day.
     */
    @Before
    public void notNearMidnight() throws InterruptedException {
        waitPast(86400, 120);
    }

    /** The city statics, the location fix and the server's faults are shared by all test classes of the run. */
    @Before
    public void freshCity() {
        backend.failing.clear();
        backend.refusing.clear();
        backend.garbled.clear();
        System.clearProperty("rmm.location.city");
        HomePager.SelectCity = "";
        HomePager.LoctionCity = "北京市";
    }

    /**
     * Sleeps past the next multiple of `period` seconds of the local day when it is less than `margin`
     * seconds away; waitPast(1800, 10) keeps a slot (one every half hour) from starting while a screen
     * loads today's slots.
     */
    public static void waitPast(int period, int margin) throws InterruptedException {
        int left = period - LocalTime.now(Store.ZONE).toSecondOfDay() % period;
        if (left < margin) {
            Thread.sleep(left * 1000L + 500);
        }
    }

    public static MyAppliaction app() {
        return (MyAppliaction) RuntimeEnvironment.getApplication();
    }

    /** The server's time of a day's clock time, e.g. at(day, "14:00"). */
    public static long at(LocalDate day, String clock) {
        return Store.parseTime(day.toString(), clock);
    }

    /**
     * An unpaid one-visit order (product 1, 60 minutes) of the user with beautician 4 in Shanghai, at the
     * first time from `ahead` seconds on (in 10-minute steps) that she is free: other classes book her too.
     */
    public static JSONObject orderAhead(int user, int payment, long ahead) throws Exception {
        JSONObject addr = backend.store.saveAddress(Store.item("user_id", user, "consignee", "顾客", "mobile", "13900000001",
                "address", "测试路2号", "city_id", 2));
        long time = Store.now() + ahead;
        while (!backend.store.isFree(4, time, 60, 0)) {
            time += 600;
        }
        return backend.store.createOrder(user, addr.getIntValue("address_id"), time, 4, payment, "2",
                JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), new ArrayList<>(), 0);
    }

    /**
     * Logs the mobile in on the server (its SMS code) and in the app, as LoginActivity leaves it;
     * returns the user record. Also seeds the userConfig row as StartupActvity does.
     */
    public static JSONObject login(String mobile) throws Exception {
        backend.store.sendCaptcha(mobile);
        JSONObject user = backend.store.login(mobile, backend.store.lastCaptcha(mobile), "2", "test");
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        app.setuserId(user.getString("user_id"));
        app.setName(mobile);
        app.setHeadpic(user.getString("avatar"));
        seedConfig();
        return user;
    }

    /** The userConfig row that StartupActvity seeds on the first start. */
    public static void seedConfig() {
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        if (!pool.hasConfigRow()) {
            pool.insertAll();
        }
        pool.closePool();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Idles the main looper for a while, so that replies that should change nothing have come. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Pulls the list up while the path fails: the pull ends all the same. */
    public static void failedPullEnds(PullToRefreshListView list, String path) {
        backend.failing.add(path);
        pull(list, false);
        waitFor("the failed page", () -> !list.isRefreshing());
    }

    /** Pulls up while the path fails, then again: the second pull brings the page that failed. */
    public static void failedPageThenAgain(AbPullToRefreshView pull, String path) {
        backend.failing.add(path);
        pull.footerLoading();
        waitFor("the failed page", () -> pull.getFooterView().getVisibility() == View.GONE);
        backend.failing.clear();
        pull.footerLoading();
        waitFor("the page again", () -> pull.getFooterView().getVisibility() == View.GONE);
    }

    /** Refreshes, refreshes again while the path fails, then pulls up for page 2. */
    public static void failedRefreshThenMore(AbPullToRefreshView pull, String path) {
        pull.headerRefreshing();
        waitFor("page 1 anew", () -> pull.getHeaderView().getVisibility() == View.GONE);
        backend.failing.add(path);
        pull.headerRefreshing();
        waitFor("the failed refresh", () -> pull.getHeaderView().getVisibility() == View.GONE);
        backend.failing.clear();
        pull.footerLoading();
        waitFor("page 2", () -> pull.getFooterView().getVisibility() == View.GONE);
    }

    /** The next activity the given one started, or null. */
    public static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity the given one starts, once a reply has come. */
    public static Intent next(Activity activity) {
        Intent[] in = new Intent[1];
        waitFor("the next screen", () -> (in[0] = started(activity)) != null);
        return in[0];
    }

    /** The next screen the given one starts, checked and set up. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, next(from));
    }

    /** Sets up the screen an intent names, checking that it is this one. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the activity the given one started last for a result; returns that request. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            fail("no view " + id);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out a list on a 1080×1920 screen, so its rows exist as child views. */
    public static <T extends android.view.ViewGroup> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The first TextView (or Button) under root, depth first, showing exactly this text; or null. */
    public static android.widget.TextView withText(View root, String text) {
        if (root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger pull over a pull-to-refresh view: from its top edge down (down = true), or from its
     * bottom edge up; far enough to release into a refresh.
     */
    public static void pull(View view, boolean down) {
        float h = Math.max(view.getHeight(), 400), from = down ? 5 : h - 5, to = down ? h - 5 : 5;
        float[] ys = { from, from + (down ? 20 : -20), to, to };
        int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
