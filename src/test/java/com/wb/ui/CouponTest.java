/*
 * Tests the coupon screen in its "my" mode, with three tabs and gift codes, and in the checkout
 * pick mode, set by the application Status "2". open() must run first: it logs in, sets Status,
 * builds the screen and fills the shared screen and list fields. rows() waits for a replaced
 * adapter and serializes each row as "name|price|state;", so one string compares a whole tab.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.entity.CouponEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job A13: my coupons (3 tabs, gift codes) and the checkbox of the checkout pick mode. */
public class CouponTest extends BackendTest {

    /**
     * Set by open(); null until it runs.
     */
    private CouponActivity screen;
    private ListView list;

    /** Logs in and opens the coupon screen with Status set as its caller sets it; returns the user id. */
    private int open(String mobile, String status) throws Exception {
        int userId = login(mobile).getIntValue("user_id");
        ((MyAppliaction) RuntimeEnvironment.getApplication()).setStatus(status);
        screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        list = screen.findViewById(R.id.couponLv);
        // A non-null adapter means the first coupon list has loaded.
        waitFor("the coupon list", () -> list.getAdapter() != null);
        return userId;
    }

    /** Row texts as "name|price|state;" once a new list has come. */
    private String rows(ListAdapter old) {
        // Each tab click or redemption replaces the adapter, so waiting for a different object
        // ensures the new list is read.
        waitFor("a new coupon list", () -> list.getAdapter() != old);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            b.append(text(row, R.id.coupon_name)).append('|').append(text(row, R.id.coupon_price)).append('|')
                    .append(text(row, R.id.conpon_selectTv)).append(';');
        }
        return b.toString();
    }

    @Test
    public void myCouponsAreSplitIntoUnusedUsedAndExpiredTabs() throws Exception {
        int userId = open("13900001301", "my");
        // a new user holds 新人礼券 and 通用券; on the server one gets used and an expired one is added
        synchronized (backend.store) {
            for (JSONObject c : backend.store.couponsOf(userId, 1))
                if (c.getString("name").equals("通用券"))
                    c.put("used", 1);
            // Set to expire 60 before now, so this coupon falls under the expired tab.
            backend.store.grantCoupon(userId, 2).put("expires", Store.now() - 60);
        }
        RadioGroup tabs = screen.findViewById(R.id.couponRadio);
        tabs.getChildAt(1).performClick();
        assertEquals("通用券|10.0|已使用;", rows(list.getAdapter()));
        tabs.getChildAt(2).performClick();
        assertEquals("护理抵用券|50.0|已失效;", rows(list.getAdapter()));
        tabs.getChildAt(0).performClick();
        assertEquals("新人礼券|20.0|未使用;", rows(list.getAdapter()));
    }

    /** Types a code into the show_coupon dialog and sends it. */
    private void redeem(String code) {
        // Opens the redemption dialog; the latest dialog below is that one.
        screen.findViewById(R.id.coupon_exchange).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.reder_edt)).setText(code);
        d.findViewById(R.id.show_log_shader).performClick();
        // Sending closes the dialog whatever the server answers.
        assertFalse(d.isShowing());
    }

    @Test
    public void aGiftCodeAddsACouponOnceAndUnknownCodesAreRefused() throws Exception {
        int userId = open("13900001302", "my");
        // A new user starts with two coupons.
        assertEquals(2, list.getAdapter().getCount());
        ListAdapter before = list.getAdapter();
        redeem("RMM2016C");
        waitFor("the list with the new coupon", () -> list.getAdapter() != before && list.getAdapter().getCount() == 3);
        assertEquals(3, backend.store.couponsOf(userId, 1).size());

        ListAdapter after = list.getAdapter();
        // Resetting toasts ensures the awaited refusal comes from this redemption.
        ShadowToast.reset();
        redeem("RMM2016C");
        waitFor("the refusal", () -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        redeem("NOSUCHCODE");
        waitFor("the refusal", () -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, backend.store.couponsOf(userId, 1).size());
        // The same adapter object shows that refused codes do not reload the list.
        assertSame(after, list.getAdapter());
    }

    @Test
    public void inPickModeThePickedCouponIsChecked() throws Exception {
        int userId = open("13900001303", "2");
        // In pick mode the tabs are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.couponRadio).getVisibility());
        list.performItemClick(null, 0, 0);
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.conpon_select)).isChecked());
        assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.conpon_select)).isChecked());

        screen.findViewById(R.id.conuponBack).performClick();
        // Going back returns RESULT_OK, and the pick is left in the application's coupon list.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        List<CouponEntity> picked = ((MyAppliaction) RuntimeEnvironment.getApplication()).getCouponArry();
        assertEquals(1, picked.size());
        // The picked entry is the user's first unused coupon in the store, matching row 0.
        assertEquals(backend.store.couponsOf(userId, 1).get(0).getIntValue("user_coupon_id"), picked.get(0).getUser_coupon_id());
    }
}
