package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job A1: the launcher, the guide on the first run, then the tabs. */
public class StartTest extends BackendTest {

    @Test
    public void firstRunGoesThroughTheGuideToTheTabs() {
        StartupActvity startup = Robolectric.buildActivity(StartupActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent guide = started(startup);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(startup.isFinishing());

        DataPool pool = DataPool.getInstance();
        pool.openPool();
        assertTrue("the userConfig row is seeded", pool.isAppEmpty());
        pool.closePool();

        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pages = guideScreen.findViewById(R.id.guideViewPage);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        assertEquals(MainActivity.class.getName(), started(guideScreen).getComponent().getClassName());
    }
}
