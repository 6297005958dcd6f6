/*
 * Exercises MainActivity's orders tab on a phone-sized screen: the first page of ten orders,
 * newest first, then a pull up for the next page, a pull down that reloads page one, a status
 * filter and a row tap that opens ProductDetails. A failed pull must end refreshing and show the
 * reload view, and an empty reply must empty the list. Orders are created in the backend's store
 * before the activity is built or between pulls, and the list's state is read through its adapter
 * minus the header views.
 */
package com.wb.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.ProductDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job A10: the orders tab (NearbyFrame) with its filters, paging, pulls and the row tap (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h740dp")
public class OrdersTabTest extends BackendTest {

    /** A one-visit order at an odd minute days ahead for the user. */
    private static JSONObject order(int userId, int daysAhead) throws Exception {
        // Puts the order daysAhead days plus seven minutes ahead; for 100 days that is 100 × 86400
        // + 420 = 8640420 seconds.
        return orderAhead(userId, 1, daysAhead * 86400L + 7 * 60);
    }

    @Test
    public void listsPagesFiltersAndOpensAnOrder() throws Exception {
        int user = login("13800001010").getIntValue("user_id");
        // The finished order sits 100 days ahead and the ten later orders sit 101 to 110 days
        // ahead, so with the newest first, page one holds the ten later ones and page two holds
        // only the finished one.
        JSONObject done = order(user, 100);
        backend.store.paidByNumber(done.getString("number"));
        backend.store.finishOrder(done.getIntValue("order_id"));
        JSONObject newest = null;
        for (int i = 1; i <= 10; i++)
            newest = order(user, 100 + i);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main.getWindow().getDecorView(), "订单").performClick();
        PullToRefreshListView pull = main.findViewById(R.id.nearbyLv);
        ListView list = pull.getRefreshableView();
        waitFor("first page", () -> rows(list) == 10);
        assertEquals(newest.getString("number"), number(list, 0));

        // pull up at the list's end: page 2 holds the oldest order
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, false);
        waitFor("second page", () -> rows(list) == 11);
        assertEquals(done.getString("number"), number(list, 10));

        // pull down from the top: page 1 again, with an order made meanwhile
        JSONObject later = order(user, 120);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, true);
        waitFor("reloaded first page", () -> rows(list) == 10 && number(list, 0).equals(later.getString("number")));

        // The 已完成 filter leaves only the finished order.
        tab(main.findViewById(R.id.orderRadio), "已完成").performClick();
        waitFor("done orders", () -> rows(list) == 1);
        assertEquals(done.getString("number"), number(list, 0));

        // Position 1 goes to the list's item handler, which must map it to the finished order and
        // store that order's id on the application.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = started(main);
        assertEquals(ProductDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals(done.getString("order_id"), ((MyAppliaction) main.getApplication()).getId());
    }

    @Test
    public void aFailedPullEndsAndAnEmptyPullEmptiesTheList() throws Exception {
        int user = login("13800001011").getIntValue("user_id");
        JSONObject unpaid = order(user, 130);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main.getWindow().getDecorView(), "订单").performClick();
        tab(main.findViewById(R.id.orderRadio), "待支付").performClick();
        PullToRefreshListView pull = main.findViewById(R.id.nearbyLv);
        ListView list = pull.getRefreshableView();
        waitFor("the unpaid order", () -> rows(list) == 1);

        // Making the order list fail must both end the pull and show the reload view.
        backend.failing.add("/api/order/list-with-user");
        pull(pull, true);
        waitFor("the reload view", () -> withText(main.findViewById(R.id.nearbyRly), "点击屏幕重新加载") != null);
        assertFalse("the failed pull has ended", pull.isRefreshing());

        backend.failing.clear();
        // Once the order is paid, the 待支付 filter returns nothing, and the list is emptied rather
        // than kept.
        backend.store.paidByNumber(unpaid.getString("number")); // no longer unpaid
        pull(pull, true);
        waitFor("the empty list", () -> rows(list) == 0);
    }

    private static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait for 0 or more rows does not pass before
        // the first load.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The order number shown by a row (0 = first order). */
    private static String number(ListView list, int row) {
        // Row numbers skip the header views, so row 0 is the first order.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(R.id.nearby_number)).getText().toString();
    }

    /**
     * Depth-first search for a RadioButton with this exact label; returns null when none matches.
     */
    private static RadioButton tab(View root, String text) {
        if (root instanceof RadioButton && text.equals(((RadioButton) root).getText().toString()))
            return (RadioButton) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RadioButton b = tab(((ViewGroup) root).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }
}
