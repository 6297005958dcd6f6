package com.wb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The booking state and the saved login that the screens hand on through SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataPoolTest {

    @Test
    public void configRowIsSeededOnceThenUpdatedAndRead() {
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        assertFalse(pool.isAppEmpty());
        pool.insertAll();
        assertTrue(pool.isAppEmpty());
        pool.uNear("near");
        pool.uShopArry("[{\"product_id\":3,\"quantity\":2}]");
        assertEquals("near", pool.findNear());
        assertEquals("[{\"product_id\":3,\"quantity\":2}]", pool.findShopArry());
        pool.closePool();
    }

    @Test
    public void userIsSavedFoundAndCleared() {
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        User user = new User();
        user.setUserid("7");
        user.setMobile("13800000007");
        user.setHeadpic("http://127.0.0.1/a.png");
        pool.insertOrUpdate(user);
        assertEquals("13800000007", pool.userLogin().getMobile());
        assertEquals("7", pool.userLogin().getUserid());
        pool.clearUser();
        assertNull(pool.userLogin());
        pool.closePool();
    }
}
