/*
 * Checks the start flow: Welcome_Animation closes itself after its fade and opens the guide on a
 * first run, and the guide's button on its last page opens MainActivity and records the install in
 * SharedPreferences. afterFade is then run a second time to show that the saved flag sends the
 * start screen straight to MainActivity.
 */
package com.wb.rmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.wb.BackendTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job B1: the start screen fades, the first run shows the guide, later runs go to the tabs. */
public class WelcomeTest extends BackendTest {

    /** Starts Welcome_Animation, lets its 1 s fade end, and returns what it opened. */
    private Intent afterFade() {
        Welcome_Animation screen = Robolectric.buildActivity(Welcome_Animation.class).setup().get();
        // Idling two seconds of main-looper time covers the one-second fade and whatever runs
        // after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        return started(screen);
    }

    @Test
    public void firstRunShowsTheGuideLaterRunsGoToTheTabs() {
        Intent toGuide = afterFade();
        assertEquals(Welcome_Guide.class.getName(), toGuide.getComponent().getClassName());

        Welcome_Guide guide = Robolectric.buildActivity(Welcome_Guide.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.ViewPager_Welcome_Guide);
        // The guide has four pages, and the button is tapped on the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        click(guide, R.id.Guide_Btn);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        // The flag set here persists for the rest of the test, which is why the second fade goes
        // to MainActivity.
        assertTrue(guide.getSharedPreferences("One_Install", 0).getBoolean("one_install", false));

        assertEquals(MainActivity.class.getName(), afterFade().getComponent().getClassName());
    }
}
