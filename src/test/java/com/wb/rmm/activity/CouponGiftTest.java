/*
 * Drives the coupon list and gift-card redemption screens against the test backend, checking both
 * their toasts and the backend store. The redeem helper opens GiftCard_Activity from the list's
 * title button, submits a key and waits for the reply. The first test chains three redemptions
 * from one list screen. The second expires a stored coupon before opening the list in order mode.
 */
package com.wb.rmm.activity;

import static com.wb.rmm.activity.MyOrderTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job B11: Coupon_Activity (list, pick in order mode) and GiftCard_Activity. */
public class CouponGiftTest extends BackendTest {

    /**
     * Row count of the coupon list, 0 while no adapter has been set yet.
     */
    private static int count(Coupon_Activity screen) {
        ListView list = screen.findViewById(R.id.Coupon_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Types a key into a new GiftCard_Activity opened from the list and submits it. */
    private static GiftCard_Activity redeem(Coupon_Activity from, String key) {
        // The title bar's right button is the way in to GiftCard_Activity; next picks up the
        // screen that this click started.
        from.findViewById(R.id.rightBtn_text_title_base).performClick();
        GiftCard_Activity gift = next(from, GiftCard_Activity.class);
        ((EditText) gift.findViewById(R.id.GiftCard_Ed)).setText(key);
        click(gift, R.id.GiftCard_subMit);
        // Waits until the redemption request's loading dialog closes, so the toast read afterwards
        // belongs to this request.
        reply("the redemption");
        return gift;
    }

    @Test
    public void giftCardTurnsIntoACouponOnce() throws Exception {
        // Without a login the gift card screen starts QuickLanding instead.
        GiftCard_Activity loggedOut = Robolectric.buildActivity(GiftCard_Activity.class).setup().get();
        assertEquals(QuickLanding.class.getName(), started(loggedOut).getComponent().getClassName());

        int user = login("13910110001").getIntValue("user_id");
        ActivityController<Coupon_Activity> ctl = Robolectric.buildActivity(Coupon_Activity.class).setup();
        Coupon_Activity screen = ctl.get();
        reply("the coupons");
        // A fresh user has two coupons, so the 3 expected after the valid key is these 2 plus the
        // one it adds.
        assertEquals(2, count(screen));

        GiftCard_Activity bad = redeem(screen, "RMM2016X");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(bad.isFinishing());

        GiftCard_Activity good = redeem(screen, "RMM2016D");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(good.isFinishing());
        assertEquals(3, backend.store.couponsOf(user, 0).size());
        // Pausing and resuming the list makes it ask for the coupons again; without this the count
        // would still show 2.
        ctl.pause().resume();
        reply("the coupons again");
        assertEquals(3, count(screen));

        // A key that was already redeemed is refused, the screen stays open and no coupon is
        // added, so the store still holds 3.
        GiftCard_Activity again = redeem(screen, "RMM2016D");
        assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(3, backend.store.couponsOf(user, 0).size());
    }

    @Test
    public void orderModeRefusesAnExpiredCoupon() throws Exception {
        int user = login("13910110002").getIntValue("user_id");
        List<JSONObject> mine = backend.store.couponsOf(user, 0);
        // The stored coupon is edited while holding the store's lock, and its expiry is set one
        // second in the past.
        synchronized (backend.store) {
            mine.get(0).put("expires", Store.now() - 1);
        }
        // The isOrder extra opens the list in pick mode, where tapping a row chooses that coupon
        // for an order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coupon_Activity.class).putExtra("isOrder", true);
        Coupon_Activity screen = Robolectric.buildActivity(Coupon_Activity.class, intent).setup().get();
        reply("the coupons");
        ListView list = screen.findViewById(R.id.Coupon_listview);
        assertEquals(2, list.getAdapter().getCount());
        View expired = list.getAdapter().getView(0, null, list);
        assertEquals("已过期", text(expired, R.id.coupon_state));

        // Tapping the expired row is refused with a toast, and the screen stays open instead of
        // returning the coupon.
        list.performItemClick(expired, 0, 0);
        assertEquals("您的优惠券已过期,请重新选择!!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
