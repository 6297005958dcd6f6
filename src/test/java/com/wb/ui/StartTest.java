/*
 * Checks the app's start-up and its tab screen under Robolectric. It covers the first run through
 * the launcher and guide, a later run that restores a login kept in the local database, and the
 * login gate on the tabs. It also covers tab changes sent as local broadcasts on
 * com.hongyang.push, the double back press that exits, and a login kept across saved instance
 * state. Delays on the main looper run by idling its shadow, and each started screen is checked
 * through the intent that the started helper returns.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wb.BackendTest;
import com.alibaba.fastjson.JSONObject;
import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job A1: the launcher, the guide on the first run, then the tabs. */
public class StartTest extends BackendTest {

    @Test
    public void firstRunGoesThroughTheGuideToTheTabs() {
        StartupActvity startup = Robolectric.buildActivity(StartupActvity.class).setup().get();
        // Advances the main looper's clock by five seconds, so tasks the launcher posted with a
        // shorter delay run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent guide = started(startup);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(startup.isFinishing());

        DataPool pool = DataPool.getInstance();
        // The pool is opened for the query and closed afterwards, as at every database access in
        // these tests.
        pool.openPool();
        assertTrue("the userConfig row is seeded", pool.hasConfigRow());
        pool.closePool();

        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pages = guideScreen.findViewById(R.id.guideViewPage);
        assertEquals(3, pages.getAdapter().getCount());
        // Item 2 is the last of the three pages, and idling lets the pager lay it out before the
        // click.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        assertEquals(MainActivity.class.getName(), started(guideScreen).getComponent().getClassName());
    }

    @Test
    public void laterRunRestoresTheSavedLoginAndOpensTheTabs() throws Exception {
        // The backend login supplies the id, mobile and avatar that are then written as a User row
        // in the database.
        JSONObject saved = login("13900000101");
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserid(saved.getString("user_id"));
        user.setMobile("13900000101");
        user.setHeadpic(saved.getString("avatar"));
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        pool.insertOrUpdate(user);
        pool.closePool();
        // commit writes the value synchronously, so the launcher built below already reads first
        // as one.
        app.getSharedPreferences("startup", Context.MODE_PRIVATE).edit().putString("first", "one").commit();
        app.setuserId("null"); // a new process: only the database remembers the login
        app.setName("null");
        // The last assertion expects the app's city to come from this system property.
        System.setProperty("rmm.location.city", "上海市");
        StartupActvity startup = Robolectric.buildActivity(StartupActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), started(startup).getComponent().getClassName());
        // The application values were set to the string null above, so these values can only come
        // from the database row.
        assertEquals(saved.getString("user_id"), app.getuserId());
        assertEquals("13900000101", app.getName());
        assertEquals("上海市", app.getadreesCity());
    }

    @Test
    public void tabsNeedALoginFollowThePushCodesAndBackTwiceExits() throws Exception {
        ((MyAppliaction) RuntimeEnvironment.getApplication()).setadreesCity("北京市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(64);
        // The tab bar is taken as the second child of the pager's parent.
        View tabBar = ((ViewGroup) pager.getParent()).getChildAt(1);
        // Without a login, each of these tabs starts LoginActivity and the pager stays on item 0.
        for (String tab : new String[] {"购物车", "订单", "个人"}) {
            withText(tabBar, tab).performClick();
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
            assertEquals(0, pager.getCurrentItem());
        }
        login("13900000102");
        withText(tabBar, "订单").performClick();
        assertEquals(2, pager.getCurrentItem());
        assertNull(started(main));

        // Worked mapping: code 1 selects item 3, code 0 selects item 0 and code 2 selects item 2.
        String[] codes = {"1", "0", "2"};
        int[] tabs = {3, 0, 2};
        for (int i = 0; i < codes.length; i++) {
            LocalBroadcastManager.getInstance(main)
                    .sendBroadcast(new Intent("com.hongyang.push").putExtra("code", codes[i]));
            // LocalBroadcastManager.sendBroadcast delivers through a handler on the main looper,
            // so the test idles the looper before reading the tab.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], pager.getCurrentItem());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows a toast. The second press, sent at once
        // without advancing the clock, finishes the activity.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedStateWithANullValueComesBackInANewProcess() throws Exception {
        JSONObject user = login("13900000103");
        app().setHeadpic(null); // a saved login without an avatar
        app().setcityId("2");
        Bundle state = new Bundle();
        Robolectric.buildActivity(LoginActivity.class).setup().saveInstanceState(state);
        app().setSave(new HashMap<String, String>()); // the system killed the process
        // The new screen is built from the bundle after setSave has emptied the application's
        // values, so the user id and city id can only come from the saved state, null avatar
        // included.
        Robolectric.buildActivity(LoginActivity.class).setup(state);
        assertEquals(user.getString("user_id"), app().getuserId());
        assertEquals("2", app().getcityId());
    }

    @Test
    public void aDestroyedMainActivityNoLongerFollowsThePushCodes() {
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the starts from setup means the check at the end sees only what the broadcast
        // might start.
        shadowOf(gone.get()).clearNextStartedActivities();
        gone.pause().stop().destroy(); // e.g. by a rotation
        // In the test above, code 1 moved a live tab screen to item 3; after destroy the broadcast
        // must start nothing.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.hongyang.push").putExtra("code", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(gone.get()));
    }
}
