/*
 * Walks through the order list screen, the order detail, reviewing, cancelling, paying and both
 * ways of changing an order's time, using orders created straight in the backend store. order
 * books one product at the first half hour at which a beautician in city 2 is free, paid marks an
 * order paid, and at gives the epoch seconds of an hour some days ahead. open shows the list and
 * waits for its first reply. Every step that sends a request is followed by reply or waitFor, so
 * assertions read the screen only after the backend has answered. changeFirst, pickTomorrow and
 * free drive the change-time screen shared by the last two tests.
 */
package com.wb.rmm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Store;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;

import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B9: MyOrderActivity, the order detail and OrderList_Adapter's actions. */
public class MyOrderTest extends BackendTest {

    /** Waits for the reply to the request whose loading dialog shows last. */
    static void reply(String what) {
        // The latest dialog is captured once, before waiting, so the wait follows that request's
        // dialog even if another dialog shows up later.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(what, () -> !loading.isShowing());
    }

    /** Row i of a list of the screen, as its adapter builds it (buttons wired). */
    static View row(Activity screen, int list, int i) {
        ListView l = screen.findViewById(list);
        // getView with a null convertView builds a new row on each call, so state from a recycled
        // row cannot leak into the checks.
        return l.getAdapter().getView(i, null, l);
    }

    private static long at(int days, int hour) {
        // Gives the epoch seconds of hour:00 on the day that is days after today in Store.ZONE;
        // for example at(3, 9) is 09:00 three days from now, well outside the two-hour cancel
        // limit.
        return LocalDate.now(Store.ZONE).plusDays(days).atTime(hour, 0).atZone(Store.ZONE).toEpochSecond();
    }

    /** An address in 上海市 whose text names the test (Selector_Service finds the order by it). */
    private static int address(int user, String street) throws Exception {
        // Saves the address through the store and returns only the new address_id from the saved
        // record.
        return backend.store.saveAddress(Store.item("user_id", user, "consignee", "顾客", "mobile", "13900000000",
                "address", street, "district_id", 201)).getIntValue("address_id");
    }

    /** An unpaid order (one 午间放松护理, 128) at the first time from `from` on that a 上海 beautician has free. */
    private static JSONObject order(int user, int address, long from) throws Exception {
        // A single item, product 8 with quantity 1; 128 is the total that the detail and pay
        // assertions expect.
        JSONArray items = new JSONArray();
        items.add(Store.item("product_id", 8, "quantity", 1));
        // Tries times from from onward in 1800-second steps, for example 09:00, 09:30, 10:00, and
        // books the first beautician with city_id 2 that isFree at that time.
        for (long t = from;; t += 1800) {
            for (JSONObject b : backend.store.beauticians) {
                int id = b.getIntValue("beautician_id");
                if (b.getIntValue("city_id") == 2 && backend.store.isFree(id, t, 40, 0)) {
                    return backend.store.createOrder(user, address, t, id, 2, "test", items, null, 0);
                }
            }
        }
    }

    private static JSONObject paid(JSONObject order) {
        // Marks the order paid in the store by its number and returns the same object, so the call
        // can wrap order(...).
        backend.store.paidByNumber(order.getString("number"));
        return order;
    }

    private static MyOrderActivity open() {
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Waits for the list's first request, so counts read right after open reflect the backend.
        reply("the orders");
        return screen;
    }

    private static int count(MyOrderActivity screen) {
        ListView list = screen.findViewById(R.id.clearpager_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(MyOrderActivity screen, int i) {
        return row(screen, R.id.clearpager_listview, i);
    }

    private static String status(MyOrderActivity screen, int i) {
        return text(row(screen, i), R.id.orderType_item_order_fragment);
    }

    private static int shown(View row, int button) {
        // Returns the visibility of one button in a row, compared against View.VISIBLE or
        // View.GONE.
        return row.findViewById(button).getVisibility();
    }

    @Test
    public void ordersArePagedFilteredShownAndReviewed() throws Exception {
        int user = login("13910090001").getIntValue("user_id");
        int addr = address(user, "B9列表路1号");
        // One finished order plus ten unpaid ones make 11, one more than the 10 that page 1 shows.
        JSONObject done = paid(order(user, addr, at(3, 9)));
        backend.store.finishOrder(done.getIntValue("order_id"));
        for (int i = 0; i < 10; i++) {
            order(user, addr, at(3, 9));
        }
        MyOrderActivity screen = open();
        assertEquals(10, count(screen));
        AbPullToRefreshView pull = screen.findViewById(R.id.clearpager_AbPullToRefreshView);
        // After the failed page-2 request is asked for again, the list holds all 11, with an
        // unpaid order first and the finished one last at index 10.
        failedPageThenAgain(pull, "/order/user-order-list");
        assertEquals(11, count(screen));
        assertEquals("待支付", status(screen, 0));
        assertEquals("已完成", status(screen, 10));
        // Page 3 is empty, so the end toast shows and the count stays at 11.
        pull.footerLoading();
        reply("page 3");
        assertEquals("亲！没有更多啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(screen));
        // The in-progress tab lists the 10 unpaid orders, and the completed tab lists only the
        // finished one.
        click(screen, R.id.my_order_relayout_orderunderway);
        reply("in progress");
        assertEquals(10, count(screen));
        click(screen, R.id.my_order_relayout_ordercompleted);
        reply("completed");
        assertEquals(1, count(screen));

        ((ListView) screen.findViewById(R.id.clearpager_listview)).performItemClick(row(screen, 0), 0, 0);
        // Tapping the completed order opens the detail screen with Type 订单详情, which shows that
        // order's number, state and price of ￥128.00.
        Selector_ServiceConfirmationActivity detail = next(screen, Selector_ServiceConfirmationActivity.class);
        assertEquals("订单详情", detail.getIntent().getStringExtra("Type"));
        reply("the detail");
        View root = detail.getWindow().getDecorView();
        assertEquals(done.getString("number"), text(root, R.id.orderNum_ServiceConfirmation));
        assertEquals("已完成", text(root, R.id.pay_type_ServiceConfirmation));
        assertEquals("￥128.00", text(root, R.id.actualPrice_ServiceConfirmation));

        // a finished order without a review offers 评价
        assertEquals(View.VISIBLE, shown(row(screen, 0), R.id.evaluate_item_order_fragment));
        // 评价 opens the review screen, which loads the order's beautician by name.
        row(screen, 0).findViewById(R.id.evaluate_item_order_fragment).performClick();
        EvaluationPageAcitivty review = next(screen, EvaluationPageAcitivty.class);
        reply("the beautician");
        JSONObject b = backend.store.beautician(done.getIntValue("beautician_id"));
        assertEquals(b.getString("name"), text(review.getWindow().getDecorView(), R.id.evaluationpage_tv_name));
        // Submitting before any rating or text is set is refused with a toast.
        click(review, R.id.evaluationpage_submit);
        assertEquals("请完事您的评价内容！！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.evaluationpage_service_attitude_rat)).setRating(4);
        ((RatingBar) review.findViewById(R.id.evaluationpage_Professional_rat)).setRating(5);
        ((RatingBar) review.findViewById(R.id.evaluationpage_Realtime_rat)).setRating(3);
        ((EditText) review.findViewById(R.id.evaluationpage_eidt)).setText("手法专业，很准时");
        // The three bars are saved as attitude 4, adept 5 and fulfil 3 alongside the text, as the
        // joined string below shows.
        click(review, R.id.evaluationpage_submit);
        waitFor("the review", review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The review is found among that beautician's reviews by its order id.
        JSONObject saved = backend.store.reviewsOf(b.getIntValue("beautician_id")).stream()
                .filter(r -> r.getIntValue("order_id") == done.getIntValue("order_id")).findFirst().get();
        assertEquals("手法专业，很准时 4.0 5.0 3.0", saved.getString("content") + " " + saved.getDoubleValue("attitude")
                + " " + saved.getDoubleValue("adept") + " " + saved.getDoubleValue("fulfil"));
        // After the review the list reloads and the same order no longer offers 评价.
        waitFor("the list reloaded", () -> count(screen) == 1
                && View.GONE == shown(row(screen, 0), R.id.evaluate_item_order_fragment));
    }

    @Test
    public void cancelPayAndTheTwoHourRule() throws Exception {
        int user = login("13910090002").getIntValue("user_id");
        int addr = address(user, "B9取消路2号");
        // unpaid and toPay are three days away, while soon is paid and starts in an hour, inside
        // the two-hour limit.
        JSONObject unpaid = order(user, addr, at(3, 9));
        JSONObject toPay = order(user, addr, at(3, 9));
        JSONObject soon = paid(order(user, addr, Store.now() + 3600));
        MyOrderActivity screen = open();
        // The list shows the newest order first: row 0 is soon, row 1 is toPay and row 2 is
        // unpaid.
        assertEquals("已支付", status(screen, 0));
        // A paid order offers 修改时间 but not 支付, while an unpaid one offers 支付.
        assertEquals(View.VISIBLE, shown(row(screen, 0), R.id.updataTime_item_order_fragment));
        assertEquals(View.GONE, shown(row(screen, 0), R.id.payment_item_order_fragment));
        assertEquals(View.VISIBLE, shown(row(screen, 2), R.id.payment_item_order_fragment));
        // the paid order's row, reused for the unpaid one, offers no 修改时间
        ListView list = screen.findViewById(R.id.clearpager_listview);
        // Passing row 0's view as convertView reuses the paid row, so this holds only if the
        // adapter sets the button's visibility for each order rather than keeping the recycled
        // row's setting.
        View reused = list.getAdapter().getView(2, row(screen, 0), list);
        assertEquals(View.GONE, shown(reused, R.id.updataTime_item_order_fragment));

        // within two hours of its time a paid order cannot be cancelled any more
        row(screen, 0).findViewById(R.id.cancelOrder_item_order_fragment).performClick();
        // The dialog's left button sends the cancel request; 3600 seconds ahead is under two
        // hours, so the backend refuses and the status stays 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
        waitFor("the refusal", () -> "服务开始前2小时内不能取消订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.store.order(soon.getIntValue("order_id")).getIntValue("status"));

        row(screen, 2).findViewById(R.id.cancelOrder_item_order_fragment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
        // Cancelling the unpaid order reloads the list, which keeps 3 rows with row 2 now showing
        // 已取消; the store records status 10, and the row no longer offers cancelling.
        waitFor("the list reloaded", () -> count(screen) == 3 && "已取消".equals(status(screen, 2)));
        assertEquals(10, backend.store.order(unpaid.getIntValue("order_id")).getIntValue("status"));
        assertEquals(View.GONE, shown(row(screen, 2), R.id.cancelOrder_item_order_fragment));

        // paying opens Pay_Activity for the order
        row(screen, 1).findViewById(R.id.payment_item_order_fragment).performClick();
        // Paying finishes the list and starts Pay_Activity with the order number and its price of
        // 128.00 as strings.
        assertTrue(screen.isFinishing());
        Intent pay = started(screen);
        assertEquals(Pay_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals(toPay.getString("number"), pay.getStringExtra("OrderNum"));
        assertEquals("128.00", pay.getStringExtra("OrderPrice"));
    }

    /** Opens 修改时间 of the list's first order and waits for today's slots. */
    private static UpdataTimeActivity changeFirst(MyOrderActivity screen) {
        // Builds row 0 anew and clicks its 修改时间 button; next returns the UpdataTimeActivity that
        // this click started.
        row(screen, 0).findViewById(R.id.updataTime_item_order_fragment).performClick();
        UpdataTimeActivity change = next(screen, UpdataTimeActivity.class);
        reply("today's slots");
        return change;
    }

    /** Goes to tomorrow, taps its first free slot and returns that time. */
    private static long pickTomorrow(UpdataTimeActivity change) {
        // The right arrow moves the slot grid one day ahead.
        click(change, R.id.updatetime_img_selectortimerright);
        reply("tomorrow's slots");
        // The grid is 5 by 5: index i maps to row i / 5 and column i % 5 + 1, so i = 7 gives
        // updatetime_tv_1_3; only free slots are clickable.
        for (int i = 0; i < 25; i++) {
            TextView slot = change.findViewById(change.getResources().getIdentifier(
                    "updatetime_tv_" + i / 5 + "_" + (i % 5 + 1), "id", change.getPackageName()));
            if (slot.isClickable()) {
                slot.performClick();
                // The slot's text is a time of day, which is joined with tomorrow's date in
                // Store.ZONE to give the epoch seconds that the store keeps as service_time.
                return LocalDate.now(Store.ZONE).plusDays(1).atTime(LocalTime.parse(slot.getText().toString()))
                        .atZone(Store.ZONE).toEpochSecond();
            }
        }
        throw new AssertionError("no free slot");
    }

    @Test
    public void changeTimeKeepingOrReassigningTheBeautician() throws Exception {
        // The user who logs in last is the one the screens act for, so the neighbour logs in first
        // only to get an id.
        int neighbour = login("13910090004").getIntValue("user_id");
        int user = login("13910090003").getIntValue("user_id");
        JSONObject kept = paid(order(user, address(user, "B9改期路3号"), at(3, 9)));
        MyOrderActivity screen = open();
        UpdataTimeActivity change = changeFirst(screen);
        // Pressing next before a slot is picked is refused with a toast.
        click(change, R.id.updatetime_btn_next);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        long time = pickTomorrow(change);
        click(change, R.id.updatetime_btn_next);
        waitFor("the change", change::isFinishing);
        JSONObject now = backend.store.order(kept.getIntValue("order_id"));
        // Only the time changes, and the order keeps its beautician.
        assertEquals(time, now.getLongValue("service_time"));
        assertEquals(kept.getIntValue("beautician_id"), now.getIntValue("beautician_id"));
        // Store.minute formats the time the way the list shows it, so the reloaded row can be
        // matched by its text.
        String serviceTime = "服务时间：" + Store.minute(time);
        waitFor("the list reloaded", () -> count(screen) == 1
                && serviceTime.equals(text(row(screen, 0), R.id.serverTime_item_order_fragment)));

        // 重新指派: slots where another beautician is free, then one of them in Selector_Service; the
        // request names no order, so a neighbour's newer order at the same address text changes nothing
        JSONObject moved = paid(order(user, address(user, "B9改派路4号"), at(3, 9)));
        String other = paid(order(neighbour, address(neighbour, "B9改派路4号"), at(3, 9))).getString("beautician_id");
        // Reloading through the all tab puts moved, the user's newest order, at row 0 for
        // changeFirst.
        click(screen, R.id.my_order_relayout_orderall);
        reply("the orders");
        change = changeFirst(screen);
        // 重新指派 asks for the slots in which another beautician is free.
        click(change, R.id.updatetime_tv_againSelector);
        reply("today's slots of others");
        time = pickTomorrow(change);
        click(change, R.id.updatetime_btn_next);
        Selector_Service pick = next(change, Selector_Service.class);
        assertEquals("修改订单", pick.getIntent().getStringExtra("type"));
        reply("the free beauticians");
        ListAdapter free = ((ListView) pick.findViewById(R.id.selector_service_list)).getAdapter();
        boolean listed = false;
        for (int i = 0; i < free.getCount(); i++) {
            // listed becomes true when the neighbour's beautician is among those offered.
            listed |= other.equals(((SelectorServiceDataListBean_Data) free.getItem(i)).getBeautician_id());
        }
        // That beautician is offered exactly when the store says it is free at the chosen time.
        assertEquals(backend.store.isFree(Integer.parseInt(other), time, 40, 0), listed);
        SelectorServiceDataListBean_Data chosen = (SelectorServiceDataListBean_Data) free.getItem(0);
        click(pick, R.id.selector_service_next);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the beautician that was picked, the first in the list.
        assertEquals("您要修改的美容师是" + chosen.getName(), text(confirm.getWindow().getDecorView(), R.id.tv_name_dialog_affirm));
        confirm.findViewById(R.id.tv_affirm_dialog_affirm).performClick();
        waitFor("the reassignment", pick::isFinishing);
        now = backend.store.order(moved.getIntValue("order_id"));
        assertEquals(chosen.getBeautician_id(), now.getString("beautician_id"));
        assertEquals(time, now.getLongValue("service_time"));
        // After the reassignment both the change screen and the old list finish, and a new
        // MyOrderActivity is started.
        assertTrue(change.isFinishing() && screen.isFinishing());
        assertEquals(MyOrderActivity.class.getName(), started(pick).getComponent().getClassName());
    }

    /** The first slot of the grid shown that takes a tap. */
    private static TextView free(UpdataTimeActivity change) {
        // Scans the grid with the same index-to-id mapping as pickTomorrow and returns the first
        // clickable slot.
        for (int i = 0;; i++) {
            TextView slot = change.findViewById(change.getResources().getIdentifier(
                    "updatetime_tv_" + i / 5 + "_" + (i % 5 + 1), "id", change.getPackageName()));
            if (slot.isClickable()) {
                return slot;
            }
        }
    }

    @Test
    public void aFailedOrLateDayKeepsTheGridAndTheSavedDayTogether() throws Exception {
        int user = login("13910090005").getIntValue("user_id");
        JSONObject kept = paid(order(user, address(user, "B9改期路5号"), at(3, 9)));
        UpdataTimeActivity change = changeFirst(open());
        // changeFirst followed by pickTomorrow leaves a slot picked on day 1.
        pickTomorrow(change);
        // the next day's slots fail: tomorrow's grid takes no tap, and its pick is dropped
        backend.failing.add("/appointment/get-update-order-schedule");
        change.findViewById(R.id.updatetime_img_selectortimerright).performClick();
        reply("the failure");
        // A tap on the failed day's grid shows the address toast and picks nothing, and next then
        // reports that no time is picked: day 1's earlier pick was dropped when the day moved on.
        free(change).performClick();
        assertEquals("请先选择地址   才能选择时间", ShadowToast.getTextOfLatestToast());
        click(change, R.id.updatetime_btn_next);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        // day 3's slots come after the user, offline, went on to day 4: a slot of them books day 3
        backend.failing.clear();
        // With the failure cleared, this arrow tap asks for day 3's slots.
        change.findViewById(R.id.updatetime_img_selectortimerright).performClick();
        // Setting the active network to null is what puts the screen offline for the next arrow
        // tap.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) change.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        change.findViewById(R.id.updatetime_img_selectortimerright).performClick();
        reply("day 3's slots");
        TextView slot = free(change);
        slot.performClick();
        click(change, R.id.updatetime_btn_next);
        waitFor("the change", change::isFinishing);
        // The booked time is the tapped slot on day 3, the day the reply belongs to, worked out
        // with plusDays(3) in Store.ZONE.
        assertEquals(LocalDate.now(Store.ZONE).plusDays(3).atTime(LocalTime.parse(slot.getText().toString()))
                .atZone(Store.ZONE).toEpochSecond(), backend.store.order(kept.getIntValue("order_id")).getLongValue("service_time"));
    }
}
