/*
 * Tests the list of technicians who have served the user, a technician's profile and review pages,
 * paging with failed requests, and booking the same technician again. The static field day is set
 * before each test to five days ahead in the store's zone. The served helper and the tests both
 * use it, so orders, schedules and the date picked on screen all fall on one date. The helpers
 * address, pick, showsSchedule and slots come from CheckoutTest, and GoodsTest.listVariants
 * switches the product listing, which one test restores in a finally block.
 */
package com.wb.rmm.activity;

import static com.wb.rmm.activity.CheckoutTest.address;
import static com.wb.rmm.activity.CheckoutTest.pick;
import static com.wb.rmm.activity.CheckoutTest.showsSchedule;
import static com.wb.rmm.activity.CheckoutTest.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.util.SharedPreferencesUtils;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B7: my technicians, a technician's profile and reviews, and booking that technician again. */
public class TechnicianTest extends BackendTest {

    /** The day of the bookings, five days on (set after BackendTest's midnight check). */
    static LocalDate day;

    @Before
    public void fiveDaysOn() {
        // Store.ZONE keeps this date in the same zone the backend uses for service times, so
        // at(day, t) and the store's schedules agree.
        day = LocalDate.now(Store.ZONE).plusDays(5);
    }

    /** An order of the user with beautician 1 (the one with the most reviews) on that day; returns it. */
    static JSONObject served(int user) throws Exception {
        JSONObject place = address(user, 101);
        // Walks the slot times in order and books the first one that isFree reports open for
        // beautician 1, with one unit of product 1.
        for (String t : backend.store.slotTimes()) {
            if (backend.store.isFree(1, at(day, t), 60, 0)) {
                return backend.store.createOrder(user, place.getIntValue("address_id"), at(day, t), 1, 0, "t",
                        JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
            }
        }
        // Reached only when no slot was free, so the test fails with a reason instead of going on
        // without an order.
        throw new AssertionError("beautician 1 is booked all day");
    }

    static ListView myTechnicians(int rows) {
        MyTechnician_Activity screen = Robolectric.buildActivity(MyTechnician_Activity.class).setup().get();
        ListView list = screen.findViewById(R.id.MyTechnician_listview);
        // Waits for the adapter to exist and hold exactly the expected row count; laying the list
        // out afterwards is what lets callers use getChildAt.
        waitFor("my technicians", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return laidOut(list);
    }

    @Test
    public void myTechnicianProfileAndAllReviews() throws Exception {
        served(login("13940070001").getIntValue("user_id"));
        ListView list = myTechnicians(1);
        MyTechnician_Activity screen = (MyTechnician_Activity) list.getContext();
        assertEquals("王丽", ((TextView) list.getChildAt(0).findViewById(R.id.item_mytechnician_name)).getText().toString());
        ((AbPullToRefreshView) screen.findViewById(R.id.MyTechnician_AbPullToRefreshView)).footerLoading();
        waitFor("the end of the list", () -> "亲！没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the row starts the profile activity, and open builds it from the intent that the
        // list screen started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        BeauticianInforMation info = open(BeauticianInforMation.class, started(screen));
        waitFor("the profile", () -> "王丽".equals(text(info, R.id.mypager_tv_name)));
        int reviews = backend.store.reviewsOf(1).size();
        // The count in the label and the rows in the profile list must both equal the store's
        // review count for beautician 1.
        assertEquals("评论(" + reviews + ")", text(info, R.id.beautician_information_tv_pingluncount));
        assertEquals(reviews, ((ListView) info.findViewById(R.id.beautician_information_listview)).getAdapter().getCount());

        assertEquals(View.VISIBLE, info.findViewById(R.id.beautician_information_more_RL).getVisibility()); // 4 or more
        click(info, R.id.beautician_information_more_RL);
        MoreComment_Activity more = open(MoreComment_Activity.class, started(info));
        ListView all = more.findViewById(R.id.MoreComment_listview);
        // The first page holds at most 10 reviews. With 14 reviews this waits for 10 rows, and
        // after page 2 it expects min(20, 14) = 14.
        waitFor("the reviews", () -> all.getAdapter() != null && all.getAdapter().getCount() == Math.min(10, reviews));
        // Clears the earlier end-of-list toast so that the wait below cannot pass on that old
        // toast.
        ShadowToast.reset();
        ((AbPullToRefreshView) more.findViewById(R.id.MoreComment_AbPullToRefreshView)).footerLoading();
        // Stops on whichever comes first: a toast (no more pages) or more than 10 rows.
        waitFor("page 2", () -> ShadowToast.getTextOfLatestToast() != null || all.getAdapter().getCount() > 10);
        assertEquals(Math.min(20, reviews), all.getAdapter().getCount());
    }

    @Test
    public void failedReviewPageIsAskedForAgainAndAFailedRefreshKeepsTheList() throws Exception {
        int user = login("13940071701").getIntValue("user_id");
        JSONObject place = address(user, 201);
        // Each pass books, pays, finishes and reviews one visit. The reviewsOf check stops once
        // beautician 5 has 11 reviews, which is enough for a second page.
        for (String t : backend.store.slotTimes()) { // visits of beautician 5 four days later, reviewed: two pages of reviews
            if (backend.store.reviewsOf(5).size() < 11 && backend.store.isFree(5, at(day.plusDays(4), t), 60, 0)) {
                JSONObject order = backend.store.createOrder(user, place.getIntValue("address_id"), at(day.plusDays(4), t), 5, 2,
                        "t", JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
                backend.store.paidByNumber(order.getString("number"));
                backend.store.finishOrder(order.getIntValue("order_id"));
                backend.store.saveReview(user, order.getIntValue("order_id"), 5, "好", null, 0, 0, 0);
            }
        }
        // The list can show two pages, so it expects at most 20 rows.
        int reviews = Math.min(20, backend.store.reviewsOf(5).size());
        // The technician id goes in as the string "5", not as an int.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MoreComment_Activity.class).putExtra("Technician_ID", "5");
        MoreComment_Activity more = Robolectric.buildActivity(MoreComment_Activity.class, in).setup().get();
        ListView all = more.findViewById(R.id.MoreComment_listview);
        AbPullToRefreshView pull = more.findViewById(R.id.MoreComment_AbPullToRefreshView);
        waitFor("page 1", () -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
        // After a failed page-2 request is asked for again, page 2 must join page 1 without rows
        // being lost or repeated.
        failedPageThenAgain(pull, "/beautician/reviews-list");
        assertEquals(reviews, all.getAdapter().getCount());

        failedRefreshThenMore(pull, "/beautician/reviews-list"); // page 2 joins page 1
        // The failed refresh left the list as it was, and loading more afterwards adds nothing
        // twice.
        assertEquals(reviews, all.getAdapter().getCount());
    }

    @Test
    public void failedProductPageIsAskedForAgainAndARefreshDropsTheChoice() {
        GoodsTest.listVariants(1); // 17 products: two pages
        // The finally block sets variant 0 back even when an assertion fails, so the switched
        // listing does not leak into other tests.
        try {
            SelectGoods_Activity goods = Robolectric.buildActivity(SelectGoods_Activity.class).setup().get();
            ListView products = goods.findViewById(R.id.SelectGoods_listview);
            AbPullToRefreshView pull = goods.findViewById(R.id.SelectGoods_AbPullToRefreshView);
            waitFor("page 1", () -> products.getAdapter() != null && products.getAdapter().getCount() == 10);
            failedPageThenAgain(pull, "/product/list");
            assertEquals(backend.store.listedProducts(0).size(), products.getAdapter().getCount());

            // Checks a product box before reloading, to show that the reload clears the choice.
            laidOut(products).getChildAt(0).findViewById(R.id.item_Selectgoods_checkbox).performClick();
            pull.headerRefreshing(); // the rows come anew, none chosen
            // The header view being hidden again marks the end of the reload.
            waitFor("the reload", () -> pull.getHeaderView().getVisibility() == View.GONE);
            click(goods, R.id.SelectGoods_btnpay);
            assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
            // With nothing chosen, paying shows the toast and starts no activity.
            assertNull(started(goods));
        } finally {
            GoodsTest.listVariants(0);
        }
    }

    @Test
    public void bookMyTechnicianAgain() throws Exception {
        int user = login("13940070002").getIntValue("user_id");
        // The first order is kept so that its slot can be found on the schedule later.
        JSONObject first = served(user);
        ListView list = myTechnicians(1);
        list.getChildAt(0).findViewById(R.id.item_mytechnician_Btn).performClick();
        SelectGoods_Activity goods = open(SelectGoods_Activity.class, started((MyTechnician_Activity) list.getContext()));

        ListView products = goods.findViewById(R.id.SelectGoods_listview);
        waitFor("the products", () -> products.getAdapter() != null
                && products.getAdapter().getCount() == backend.store.listedProducts(0).size());
        click(goods, R.id.SelectGoods_btnpay);
        // Paying before any product is chosen is refused with a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        laidOut(products);
        View row = products.getChildAt(0);
        row.findViewById(R.id.item_Selectgoods_checkbox).performClick();
        // The plus button raises the checked product's quantity from 1 to 2, and the total updates
        // to match.
        row.findViewById(R.id.item_Selectgoods_btn_jia).performClick();
        assertEquals("336.00", text(goods, R.id.SelectGoods_money));
        click(goods, R.id.SelectGoods_btnpay);
        // The chosen items are stored as a JSON array in shared preferences; "1_2" means product
        // id 1 with quantity 2.
        List<OrderGoodsBean> items = JSON.parseArray((String) SharedPreferencesUtils.getParam(goods, "OrderGoodsBean_Lits", ""),
                OrderGoodsBean.class);
        assertEquals("1_2", items.get(0).getProductid() + "_" + items.get(0).getNum());

        waitPast(1800, 10); // no slot starts while the screen and this test work out today's slots
        TechnicianSelectorTimeActivity time = open(TechnicianSelectorTimeActivity.class, started(goods));
        waitFor("the address", () -> "周女士".equals(text(time, R.id.technician_update_tvname)));
        TextView[] slots = slots(time, "technician_update_tv_");
        // The time screen opens on today, and its slot views must match the store's schedule for
        // beautician 1 on that date.
        showsSchedule(slots, backend.store.beauticianSchedule(1, LocalDate.now(Store.ZONE), 120, 0));
        click(time, R.id.technician_update_tv_selectortimer);
        // Choosing entry 5 in the date dialog must switch to day, which the schedule check on the
        // next line confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
        showsSchedule(slots, backend.store.beauticianSchedule(1, day, 120, 0));
        // Cuts the first 11 characters off the formatted service time to leave the time of day,
        // then looks up its index among the slot times.
        int booked = backend.store.slotTimes().indexOf(Store.minute(first.getLongValue("service_time")).substring(11));
        assertTrue(!slots[booked].isClickable()); // her visit for this user that day
        // pick chooses a free slot and returns its time, which is compared with the booked order
        // below.
        String hour = pick(slots);
        click(time, R.id.technician_update_btn_next);

        Selector_ServiceConfirmationActivity confirm = open(Selector_ServiceConfirmationActivity.class, started(time));
        assertEquals("王丽", text(confirm, R.id.technician_name_ServiceConfirmation));
        assertEquals("336.00", text(confirm, R.id.net_price_Tv_ServiceConfirmation));
        click(confirm, R.id.personally_RL_ServiceConfirmation);
        click(confirm, R.id.sub_Btn_ServiceConfirmation);
        next(confirm);
        // The new order must have beautician 1, the picked hour on day, and quantity 2 for its
        // first product.
        JSONObject order = backend.store.ordersOf(user).get(0);
        assertEquals("1 " + at(day, hour) + " 2", order.get("beautician_id") + " " + order.get("service_time") + " "
                + order.getJSONArray("products").getJSONObject(0).get("quantity"));
    }

    @Test
    public void noOrdersYetShowsTheEmptyPanel() throws Exception {
        login("13940070003");
        MyTechnician_Activity screen = Robolectric.buildActivity(MyTechnician_Activity.class).setup().get();
        // A user with no orders gets the empty panel instead of rows.
        waitFor("the empty panel", () -> screen.findViewById(R.id.MyTechnician_nodata).getVisibility() == View.VISIBLE);
        assertEquals("亲！这里还木有为您服务过的技师快去下单吧！", text(screen, R.id.No_Data_info));
    }
}
