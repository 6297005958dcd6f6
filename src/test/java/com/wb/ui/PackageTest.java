/*
 * Tests buying a package and booking a visit with an owned one, against the test backend. The
 * purchase tests walk from MainActivity or OrderPackages into PayPackages and check, through
 * lastPackageOf, the package the store recorded; payment never completes, so that package stays
 * unpaid. The booking tests create a paid package with ownedPackage. They then chain helpers that
 * each open one screen from the previous intent and return the next: fromMyTreatment, bookTomorrow
 * and payWithPackage, with a beautician screen in between. Screens opened without a predecessor
 * get their inputs from values written into the local DataPool first.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A8 (buy a package) and A9 (book a visit paid by an owned package). */
public class PackageTest extends BackendTest {

    private static ListView pullList(Activity screen, int id) {
        // The pull-to-refresh wrapper holds the real ListView, and that is where the adapter and
        // item clicks live.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The user's newest package on the server, paid or not. */
    private static JSONObject lastPackageOf(int uid) {
        // Holds the store's lock while scanning userCombos; the last matching entry in list order
        // is returned, and null is returned when the user has none.
        synchronized (backend.store) {
            JSONObject last = null;
            for (JSONObject c : backend.store.userCombos) {
                if (c.getIntValue("user_id") == uid) {
                    last = c;
                }
            }
            return last;
        }
    }

    @Test
    public void buyPackageWithGiftThroughWeChatStaysUnpaid() throws Exception {
        int uid = login("13800008001").getIntValue("user_id");
        app().setadreesCity("北京市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = main.arry.get(0).getView().findViewById(R.id.treatment);
        Intent[] next = new Intent[1];
        // The tile is clicked again on every poll until one click records a screen start; the
        // one-element array carries that intent out of the lambda.
        waitFor("the combo tile", () -> {
            tile.performClick();
            return (next[0] = started(main)) != null;
        });
        BeautyPackages packages = open(BeautyPackages.class, next[0]);
        ListView lv = pullList(packages, R.id.beautyLv);
        // The list holds one row more than the store's combos, and the click at position 1 must
        // open the package named below.
        waitFor("the packages", () -> lv.getAdapter().getCount() == 1 + backend.store.combos.size());
        lv.performItemClick(laidOut(lv).getChildAt(1), 1, 0);

        OrderPackages detail = open(OrderPackages.class, started(packages));
        TextView name = detail.findViewById(R.id.order_name);
        waitFor("the package detail", () -> name.getText().toString().equals("面部焕颜疗程"));
        assertEquals(2, ((ListView) detail.findViewById(R.id.mv_recycler_view)).getAdapter().getCount());
        click(detail, R.id.buyPackages);

        PayPackages pay = open(PayPackages.class, started(detail));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.package_llay).getVisibility());
        ((EditText) pay.findViewById(R.id.phonePerson)).setText("王小姐");
        ((EditText) pay.findViewById(R.id.phoneNumber)).setText("13800008001");
        ((EditText) pay.findViewById(R.id.phoneAdress)).setText("朝阳路1号");
        click(pay, R.id.personPay);
        // Paying before any gift is chosen must be refused by a toast.
        assertEquals("请选择赠品", ShadowToast.getTextOfLatestToast());

        RecyclerView gifts = laidOut((RecyclerView) pay.findViewById(R.id.pay_recycler));
        // Only the laid-out children are scanned, and each gift whose label matches is clicked.
        for (int i = 0; i < gifts.getChildCount(); i++) {
            TextView gift = gifts.getChildAt(i).findViewById(R.id.pay_item_iv);
            if (gift.getText().toString().equals("精华小样")) {
                gift.performClick();
            }
        }
        int sent = WXAPIFactory.sent().size();
        click(pay, R.id.personPay);
        waitFor("the WeChat pay request", () -> WXAPIFactory.sent().size() > sent);

        // The store's newest package for the user must carry the entered consignee and address,
        // and the pay request's prepay id is "wx" followed by that package's number.
        JSONObject bought = lastPackageOf(uid);
        assertEquals(1, bought.getIntValue("product_combo_id"));
        assertEquals(1, bought.getIntValue("payment"));
        assertEquals(2, bought.getIntValue("item"));
        assertEquals("王小姐", bought.getString("consignee"));
        assertEquals("朝阳路1号", bought.getString("address"));
        PayReq req = (PayReq) WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1);
        assertEquals("wx" + bought.getString("number"), req.prepayId);
        // settle lets late replies land; after that the package must still be unpaid, and the user
        // must own no combos.
        settle();
        assertEquals("the package stays unpaid", 0, bought.getIntValue("paid"));
        assertTrue(backend.store.userCombosOf(uid).isEmpty());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        int uid = login("13800008002").getIntValue("user_id");
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        // Writing the package id directly lets OrderPackages open without BeautyPackages running
        // first.
        pool.uBeautyId("2"); // a package without a gift, as BeautyPackages leaves it
        pool.closePool();
        OrderPackages detail = Robolectric.buildActivity(OrderPackages.class).setup().get();
        TextView name = detail.findViewById(R.id.order_name);
        waitFor("the package detail", () -> name.getText().toString().equals("身体舒缓疗程"));
        click(detail, R.id.buyPackages);

        PayPackages pay = open(PayPackages.class, started(detail));
        // This package has no gift, so the gift area is gone. Choosing Alipay and paying leads to
        // SuccessPayment with code "1" and a toast, and leaves the row with payment 2 and unpaid.
        assertEquals(View.GONE, pay.findViewById(R.id.package_llay).getVisibility());
        click(pay, R.id.zhifubaoly);
        click(pay, R.id.personPay);
        Intent result = next(pay);
        assertEquals(SuccessPayment.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("code"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        JSONObject bought = lastPackageOf(uid);
        assertEquals(2, bought.getIntValue("payment"));
        assertEquals(0, bought.getIntValue("paid"));
    }

    /** A paid package of a new user (bought, then confirmed by the payment provider) and an address in 北京. */
    private static JSONObject ownedPackage(String mobile) throws Exception {
        int uid = login(mobile).getIntValue("user_id");
        // Sets the app's city to 1, the same city_id as the address saved next.
        app().setcityId("1");
        backend.store.saveAddress(Store.item("user_id", uid, "consignee", "王小姐", "mobile", mobile,
                "address", "朝阳路1号", "room", "101", "city_id", 1));
        JSONObject owned = backend.store.buyCombo(uid, 2, 1, 0, "", "", "");
        // paidByNumber must report success, so the package is owned before any screen opens.
        assertTrue(backend.store.paidByNumber(owned.getString("number")));
        return owned;
    }

    /** MyTreatment: taps the first package and the given choice of its dialog. */
    private static Intent fromMyTreatment(int choice) {
        MyTreatment mine = Robolectric.buildActivity(MyTreatment.class).setup().get();
        ListView lv = pullList(mine, R.id.myListView);
        // The wait needs two rows; position 1 is clicked, and the choice id picks the button in
        // the dialog that follows, which starts the next screen.
        waitFor("my packages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(laidOut(lv).getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return started(mine);
    }

    /** Appointment: tomorrow, the first slot it accepts, then next. */
    private static Intent bookTomorrow(Intent intent) {
        Appointment day = open(Appointment.class, intent);
        GridView grid = day.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        ListAdapter today = grid.getAdapter();
        click(day, R.id.appRightLly);
        waitFor("tomorrow's slots", () -> grid.getAdapter() != today);
        // Slots are tried in order, and a click that raises no new toast is taken as accepted,
        // which stops the loop. If every slot shows a toast, the loop ends on the last one and
        // Next is pressed anyway.
        for (int i = 0; i < grid.getCount(); i++) {
            int toasts = ShadowToast.shownToastCount();
            grid.performItemClick(null, i, i);
            if (ShadowToast.shownToastCount() == toasts) {
                break;
            }
        }
        click(day, R.id.timeNext);
        return started(day);
    }

    /** FreePayment: pay with the package; returns the next screen's intent. */
    private static Intent payWithPackage(Intent intent) {
        FreePayment free = open(FreePayment.class, intent);
        ListView items = free.findViewById(R.id.confirmLv);
        assertEquals("each service under its own name", backend.store.product(4).getString("name"),
                ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.confirm_item_name)).getText().toString());
        click(free, R.id.freePay);
        return next(free);
    }

    /**
     * This check is shared by both booking paths: the user has exactly one order, tied to the
     * owned package through user_combo_id.
     */
    private static void assertBookedWith(JSONObject owned) {
        synchronized (backend.store) {
            List<JSONObject> orders = backend.store.ordersOf(owned.getIntValue("user_id"));
            assertEquals(1, orders.size());
            JSONObject order = orders.get(0);
            assertEquals(9, order.getIntValue("payment"));
            assertEquals(1, order.getIntValue("status"));
            assertEquals(owned.getIntValue("user_combo_id"), order.getIntValue("user_combo_id"));
            assertEquals(4, order.getJSONArray("products").getJSONObject(0).getIntValue("product_id"));
            assertEquals("one visit taken off", 4, owned.getIntValue("quantity"));
        }
    }

    @Test
    public void bookByAddressWithOwnedPackage() throws Exception {
        JSONObject owned = ownedPackage("13800009001");
        // Booking by address: the dialog's openPhone choice leads through Appointment to
        // BeauticianList, where the first beautician's reservation button leads to FreePayment;
        // success comes back with code "0".
        Intent next = bookTomorrow(fromMyTreatment(R.id.openPhone));

        BeauticianList list = open(BeauticianList.class, next);
        ListView lv = list.findViewById(R.id.beauticaian_lv);
        waitFor("free beauticians", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        laidOut(lv).getChildAt(0).findViewById(R.id.reservation_id).performClick();

        Intent done = payWithPackage(started(list));
        assertEquals(SuccessPayment.class.getName(), done.getComponent().getClassName());
        assertEquals("0", done.getStringExtra("code"));
        assertBookedWith(owned);
    }

    @Test
    public void bookByBeauticianWithOwnedPackage() throws Exception {
        JSONObject owned = ownedPackage("13800009002");
        // Booking by beautician: the openSysyem choice opens TechniciansOrders, where the second
        // row's start-order button leads into Appointment and then FreePayment.
        TechniciansOrders techs = open(TechniciansOrders.class, fromMyTreatment(R.id.openSysyem));
        ListView lv = pullList(techs, R.id.techLv);
        waitFor("the beauticians", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        laidOut(lv).getChildAt(1).findViewById(R.id.tech_startorder).performClick();

        Intent done = payWithPackage(bookTomorrow(started(techs)));
        assertEquals(SuccessPayment.class.getName(), done.getComponent().getClassName());
        assertBookedWith(owned);
    }

    @Test
    public void usedUpPackageIsRefusedWithTheServersMessage() throws Exception {
        JSONObject owned = ownedPackage("13800009003");
        int uid = owned.getIntValue("user_id");
        synchronized (backend.store) {
            // Setting quantity to zero under the store's lock leaves the package used up.
            owned.put("quantity", 0);
        }
        // FreePayment is built directly from these values: one item of product 4, the package,
        // beautician 3, the user's first address, and a day and time.
        DataPool pool = DataPool.getInstance(); // as MyTreatment, TechAdapter and Appointment leave it
        pool.openPool();
        pool.uShopArry("[{\"product_id\":4,\"quantity\":1,\"name\":\"身体舒缓疗程\"}]");
        pool.uUserComboId(owned.getString("user_combo_id"));
        pool.uBeauticianId("3");
        pool.uAddressId(backend.store.addressesOf(uid).get(0).getString("address_id"));
        LocalDate day = LocalDate.now().plusDays(13);
        // The date is written as year-month-day without zero padding, so a fifth day of the month
        // stays "5".
        pool.uDate(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
        pool.uTime("20:30");
        pool.closePool();

        FreePayment free = Robolectric.buildActivity(FreePayment.class).setup().get();
        click(free, R.id.freePay);
        // The refusal must carry the server's message, and no screen may be started and no order
        // stored.
        waitFor("the refusal", () -> "疗程已用完或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(free));
        assertTrue(backend.store.ordersOf(uid).isEmpty());
    }

    @Test
    public void failedPagesOfPackagesEndTheirPull() throws Exception {
        login("13800015001");
        BeautyPackages packages = Robolectric.buildActivity(BeautyPackages.class).setup().get();
        PullToRefreshListView all = packages.findViewById(R.id.beautyLv);
        waitFor("the packages", () -> all.getRefreshableView().getAdapter().getCount() > 1);
        // Each list is checked only after its first page has loaded, against the endpoint that
        // feeds it.
        failedPullEnds(all, "/api/product-combo/list");

        MyTreatment mine = Robolectric.buildActivity(MyTreatment.class).setup().get();
        PullToRefreshListView owned = mine.findViewById(R.id.myListView);
        waitFor("my packages", () -> owned.getRefreshableView().getAdapter() != null);
        failedPullEnds(owned, "/api/user-product-combo/list");
    }
}
