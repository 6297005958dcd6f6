/*
 * Drives the app through one scripted session and prints what each screen shows, asserting
 * nothing. It starts the splash, lets five seconds of main-looper time pass, then builds each
 * following screen from the intent the previous one recorded: the guide, whose last picture is
 * tapped, then MainActivity, whose home tab and its tile list are printed. Tapping the personal
 * tab opens login, where a code is requested, read back from the server store and entered; the
 * remaining tabs are then visited in order. Because every step reads the intent left by the one
 * before, the steps only work in this order.
 */
package com.wb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.wb.entity.HomeEntity;
import com.wb.frame.HomeFrame;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.ui.GuideActivity;
import com.wb.ui.LoginActivity;
import com.wb.ui.StartupActvity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the program (not a test; the normal test run skips it): the backend stand-in serves, the
 * launcher goes through the splash and the guide to the tabs, and every screen's texts are printed.
 * mvn -B test -Dtest=ProgramRun -Dsurefire.failIfNoSpecifiedTests=false
 */
public class ProgramRun extends BackendTest {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // Set before the splash starts so screens that read it find a city; freshCity clears it
        // again before each test.
        System.setProperty("rmm.location.city", "北京市");
        StartupActvity startup = Robolectric.buildActivity(StartupActvity.class).setup().get();
        print("StartupActvity (splash)", startup.getWindow().getDecorView());
        // Advances the looper clock so the splash's delayed start of the next screen runs;
        // started(startup) then reads that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started(startup)).setup().get();
        ViewPager pages = guide.findViewById(R.id.guideViewPage);
        System.out.println("\n== GuideActivity: " + pages.getAdapter().getCount() + " guide pictures; tap the last");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the pager child added last, taken after the jump and idle to be the final
        // picture.
        pages.getChildAt(pages.getChildCount() - 1).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(guide)).setup().get();
        // The tab bar is taken as the second child of the parent of the view with id 64; tab texts
        // are searched under it.
        View tabBar = ((ViewGroup) main.findViewById(64).getParent()).getChildAt(1);
        // arry is read by tab index: 0 is the HomeFrame printed here, 1 to 3 the later tabs.
        View home = main.arry.get(0).getView();
        loaded(home);
        print("MainActivity, tab 首页 (HomeFrame)", home);
        // homeList is private, so reflection reads the tile entities the home tab holds.
        Field tiles = HomeFrame.class.getDeclaredField("homeList");
        tiles.setAccessible(true);
        StringBuilder names = new StringBuilder("home tiles from the server:");
        for (HomeEntity tile : (List<HomeEntity>) tiles.get(main.arry.get(0))) {
            names.append(" [").append(tile.getName()).append(" → ").append(tile.getType()).append("]");
        }
        System.out.println(names);

        // Tapping the personal tab while logged out starts LoginActivity, built next from the
        // recorded intent.
        withText(tabBar, "个人").performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main)).setup().get();
        System.out.println("\n(tab 个人 needs a login: LoginActivity opens)");
        String mobile = "13800138000";
        ((EditText) login.findViewById(R.id.loginPhone)).setText(mobile);
        click(login, R.id.loginGcode);
        // The code is read from the server store, polled until the request sent by the code button
        // has been handled.
        waitFor("the SMS code", () -> backend.store.lastCaptcha(mobile) != null);
        ((EditText) login.findViewById(R.id.loginCoder)).setText(backend.store.lastCaptcha(mobile));
        print("LoginActivity (code sent to " + mobile + ")", login.getWindow().getDecorView());
        click(login, R.id.loginBtn);
        // The login screen finishing itself is the sign that the login reply was handled.
        waitFor("the login", login::isFinishing);
        System.out.println("logged in: userId " + backend.store.userByMobile(mobile).get("user_id"));

        String[] tabs = {"首页", "购物车", "订单", "个人"};
        // Starts at index 1 because the home tab was printed already; each page waits in loaded
        // before printing.
        for (int i = 1; i < tabs.length; i++) {
            withText(tabBar, tabs[i]).performClick();
            View page = main.arry.get(i).getView();
            loaded(page);
            print("MainActivity, tab " + tabs[i] + " (" + main.arry.get(i).getClass().getSimpleName() + ")", page);
        }
    }

    /** Waits (at most 10 s, without failing) until the page's loading overlay has gone. */
    private static void loaded(View page) throws InterruptedException {
        // 500 rounds with 20 ms sleeps bound the wait to roughly 10 s; if the overlay text
        // remains, it goes on anyway.
        for (int i = 0; i < 500 && withText(page, "正在加载") != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A further half second of looper time lets work posted after the overlay went away
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void print(String screen, View root) {
        System.out.println("\n== " + screen);
        walk(root);
    }

    /** Prints the texts of the visible views; a list prints its adapter's rows. */
    private static void walk(View v) {
        // An invisible view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty EditText prints its hint, so input fields show in brackets either way.
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            System.out.println("  [" + (e.length() > 0 ? e.getText() : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        // Rows come fresh from getView with no convert view, so rows off screen print too; the
        // AdapterView's own children are not walked.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                walk(list.getAdapter().getView(i, null, list));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
