/*
 * Runs the booking screens end to end under Robolectric against the in-process backend from
 * BackendTest, then checks the backend store for the orders, coupons and slot occupancy they
 * leave. The helpers prepare state the way earlier screens would. address() saves a server address
 * and sets the city, pool() writes DataPool fields by reflection, and pickSlot() and slots() read
 * the slot grid by its painted colors. Each test clicks through a screen, waits for asynchronous
 * replies with waitFor, and builds the activity that screen started with next(). Some tests make
 * backend paths fail on purpose to check that pulls and loading dialogs still end.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.R;
import com.wb.pickerview.lib.WheelView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A5 (book by address, check out) and A6 (book a beautician first). */
public class BookingTest extends BackendTest {

    /** A user's address near the Beijing beauticians, saved on the server (job A14 makes them in the app). */
    static int address(int user, String mobile) throws Exception {
        // City 1 is set on the app as well as on the saved address, so the app and the stored
        // address agree on the city.
        app().setcityId("1");
        // Only the new address_id is returned; tests pass it to the store's free-beautician
        // lookup, to createOrder, and to DataPool as uAddressId.
        return backend.store.saveAddress(Store.item("user_id", user, "consignee", "林小姐", "mobile", mobile,
                "address", "建国路88号", "room", "1201", "city_id", 1, "lat", 39.908, "lng", 116.43)).getIntValue("address_id");
    }

    /** Waits for a new slot grid, then picks the first free slot from this time on; returns its time. */
    static String pickSlot(Appointment screen, ListAdapter before, String from) {
        GridView grid = screen.findViewById(R.id.appointGview);
        // Comparing with `before` matters because after a day change the old adapter stays set
        // until the reply arrives, so waiting only for non-null would read the previous day's
        // slots.
        waitFor("the slots", () -> grid.getAdapter() != null && grid.getAdapter() != before);
        JSONArray slots = slots(grid);
        for (int i = 0; i < slots.size(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            // Times are compared as strings, which orders them correctly for fixed-width "HH:mm"
            // values: "10:30" >= "10:00" is true and "09:30" >= "10:00" is false.
            if (slot.getString("time").compareTo(from) >= 0 && slot.getIntValue("enable") == 1) {
                // The row view is passed as null, and both position and id are the slot index.
                grid.performItemClick(null, i, i);
                return slot.getString("time");
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no free slot from " + from);
        return null;
    }

    /** The slot times as the grid shows them, enable 0 where painted as taken. */
    static JSONArray slots(GridView grid) {
        // The taken state is read from what is drawn. A slot gets enable 0 exactly when its timeLy
        // background equals the used color resource, and enable 1 for any other color.
        int used = RuntimeEnvironment.getApplication().getResources().getColor(R.color.used);
        JSONArray out = new JSONArray();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as convertView asks the adapter for a fresh row for each position.
            ViewGroup row = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            TextView time = row.findViewById(R.id.timeItemTv);
            // The cast assumes a ColorDrawable background; any other drawable throws
            // ClassCastException and fails the test.
            ColorDrawable bg = (ColorDrawable) row.findViewById(R.id.timeLy).getBackground();
            out.add(Store.item("time", time.getText().toString(), "enable", bg.getColor() == used ? 0 : 1));
        }
        return out;
    }

    /**
     * Clicks the dialog's positive button, then idles the main looper so work posted by the click
     * runs before the test continues.
     */
    static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets DataPool values the way earlier screens leave them: pool("uNear", "near", ...). */
    static void pool(String... setterAndValue) throws Exception {
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        for (int i = 0; i < setterAndValue.length; i += 2) {
            // Arguments come in pairs: an even index names a public DataPool method taking one
            // String, and the next index is its value. For example, pool("uNear", "near") invokes
            // uNear("near"). An odd count throws ArrayIndexOutOfBoundsException, and an unknown
            // name throws NoSuchMethodException.
            DataPool.class.getMethod(setterAndValue[i], String.class).invoke(pool, setterAndValue[i + 1]);
        }
        pool.closePool();
    }

    /**
     * One cart line as the product screens leave it in uShopArry: product 1, quantity 1, selling
     * price 168, use_coupon 1. The checkouts built from it expect a total of "168.0".
     */
    static final String ONE_FACIAL = "[{\"product_id\":1,\"quantity\":1,\"selling_price\":168,\"use_coupon\":1,\"name\":\"深层清洁护理\"}]";

    /**
     * Goes from service page to day and slot, beautician list, profile and checkout with a coupon.
     * It then checks the stored order, and checks that a second checkout carries no coupon.
     */
    @Test
    public void bookByAddressAndPayNothingWithAFreeCoupon() throws Exception {
        String mobile = "13705000001";
        int user = login(mobile).getIntValue("user_id");
        int addressId = address(user, mobile);
        int coupon = backend.store.grantCoupon(user, 4).getIntValue("user_coupon_id"); // worth more than the service
        pool("uNear", "near", "uPayCode", "0", "uBeautyId", "1"); // as the product tile and BeautyList leave it
        OrderDetails detail = Robolectric.buildActivity(OrderDetails.class).setup().get();
        // The price arrives asynchronously; "168" also confirms that uBeautyId 1 loaded product 1.
        waitFor("the service", () -> "168".equals(text(detail, R.id.beautyPrics)));
        click(detail, R.id.orderNow);

        Appointment appointment = next(detail, Appointment.class);
        GridView grid = appointment.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        assertEquals("林小姐", text(appointment, R.id.apponit_name));
        // Kept so that pickSlot waits for the adapter that replaces today's after the switch to
        // tomorrow.
        ListAdapter today = grid.getAdapter();
        click(appointment, R.id.appRightLly); // tomorrow
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String slot = pickSlot(appointment, today, "10:00");
        click(appointment, R.id.timeNext);

        BeauticianList beauticians = next(appointment, BeauticianList.class);
        ListView rows = beauticians.findViewById(R.id.beauticaian_lv);
        waitFor("the free beauticians", () -> rows.getAdapter() != null);
        // The expected list comes straight from the store for the same address and start time, so
        // the screen's row count must equal its size.
        List<JSONObject> free = backend.store.freeBeauticians(backend.store.address(addressId), at(tomorrow, slot), 60, 0, 0);
        assertEquals(free.size(), rows.getAdapter().getCount());
        JSONObject chosen = free.get(0); // the nearest comes first
        rows.performItemClick(null, 0, 0);
        BeauticainDetail profile = next(beauticians, BeauticainDetail.class);
        waitFor("the profile", () -> chosen.getString("name").equals(text(profile, R.id.beauticainName)));
        settle();
        // getRefreshableView gives the inner ListView, whose adapter count includes the pull
        // header row.
        ListView reviews = ((PullToRefreshListView) profile.findViewById(R.id.detailLv)).getRefreshableView();
        int count = backend.store.reviewsOf(chosen.getIntValue("beautician_id")).size();
        // For example, a beautician with 3 reviews gives 2 + 3 = 5 rows.
        assertEquals("pull header, profile and each review once", 2 + count, reviews.getAdapter().getCount());

        // The reservation button sits inside row 0 of the beautician list, so checkout is started
        // by the list activity and next() is taken from beauticians, not from the profile.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.reservation_id).performClick();
        ConfirmOrder confirm = next(beauticians, ConfirmOrder.class);
        waitFor("the summary", () -> "168.0".equals(text(confirm, R.id.totalAmount)));
        assertEquals("美容师:  " + chosen.getString("name"), text(confirm, R.id.confirm_b_name));
        assertEquals("可用1张", text(confirm, R.id.no_nou));
        click(confirm, R.id.coupon_ticket);
        // The intent the checkout launched is reused to build the coupon screen, as a real launch
        // would.
        Intent pick = started(confirm);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        ListView couponRows = coupons.findViewById(R.id.couponLv);
        waitFor("the usable coupons", () -> couponRows.getAdapter() != null);
        // The loop keeps the last row whose name matches; row stays -1 when none does.
        int row = -1;
        for (int i = 0; i < couponRows.getAdapter().getCount(); i++) {
            TextView name = couponRows.getAdapter().getView(i, null, couponRows).findViewById(R.id.coupon_name);
            row = name.getText().toString().equals("免单体验券") ? i : row;
        }
        couponRows.performItemClick(null, row, row);
        yes((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(coupons.isFinishing());
        // The two activities were built separately, so the result is delivered by hand with null
        // data. The total dropping to 0.0 shows that the pick reaches checkout through shared
        // state, not through the result intent.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("0.0", text(confirm, R.id.totalAmount));

        click(confirm, R.id.confirmNow);
        // Success arrives as code "0"; the Alipay test below gets "1" and the failure title.
        assertEquals("0", next(confirm, SuccessPayment.class).getIntent().getStringExtra("code"));
        JSONObject order = backend.store.ordersOf(user).get(0);
        assertEquals(chosen.getIntValue("beautician_id"), order.getIntValue("beautician_id"));
        assertEquals(at(tomorrow, slot), order.getLongValue("service_time"));
        assertEquals(168, order.getDoubleValue("order_amount"), 0);
        assertEquals(0, order.getDoubleValue("paid_amount"), 0);
        // Status 1 with paid_amount 0: an order fully covered by a coupon counts as settled.
        assertEquals("paid, nothing was owed", 1, order.getIntValue("status"));
        // The coupon granted above is now first in the store's list for state 2.
        assertEquals(coupon, backend.store.couponsOf(user, 2).get(0).getIntValue("user_coupon_id"));
        // Checks that the booked start time is no longer free for the chosen beautician.
        assertFalse("the slot is taken", backend.store.isFree(chosen.getIntValue("beautician_id"), at(tomorrow, slot), 30, 0));

        // the next checkout starts without the coupon this order used up
        String later = null;
        // later is assigned only while still null, so it keeps the first slot time tomorrow at
        // which the store reports the chosen beautician free. If there is none, it stays null and
        // uTime is set to null.
        for (String t : backend.store.slotTimes()) {
            later = later == null && backend.store.isFree(chosen.getIntValue("beautician_id"), at(tomorrow, t), 60, 0) ? t : later;
        }
        // Only uTime changes; the other DataPool values stay as the first checkout left them, so
        // the second order repeats the same service, beautician and day.
        pool("uTime", later);
        ConfirmOrder again = Robolectric.buildActivity(ConfirmOrder.class).setup().get();
        waitFor("the next summary", () -> "168.0".equals(text(again, R.id.totalAmount)));
        click(again, R.id.confirmNow);
        waitFor("the next order", () -> backend.store.ordersOf(user).size() == 2);
        // get(0) is taken as the newer order, and its empty user_coupon_ids shows the spent coupon
        // was not offered again.
        assertTrue(backend.store.ordersOf(user).get(0).getJSONArray("user_coupon_ids").isEmpty());
    }

    /**
     * Product 3, priced 88, may not be bought alone, both from its service page and from the item
     * list.
     */
    @Test
    public void aSinglePurchaseItemAloneIsRefused() throws Exception {
        login("13705000002");
        pool("uNear", "near", "uBeautyId", "3");
        OrderDetails detail = Robolectric.buildActivity(OrderDetails.class).setup().get();
        waitFor("the service", () -> "88".equals(text(detail, R.id.beautyPrics)));
        click(detail, R.id.orderNow);
        assertEquals("该商品不可单点", ShadowToast.getTextOfLatestToast());
        // A null next-started intent shows that the refusal toast was the only outcome.
        assertNull(started(detail));

        BeautyTtems items = Robolectric.buildActivity(BeautyTtems.class).setup().get();
        ListView rows = items.findViewById(R.id.itemsLv);
        waitFor("the items", () -> rows.getAdapter() != null);
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.items_add).performClick(); // 眼部舒缓护理
        click(items, R.id.goPires);
        assertEquals("不可单点", ShadowToast.getTextOfLatestToast());
        assertNull(started(items));
    }

    /**
     * With no saved address, the appointment screen asks first, then opens the address list for a
     * result and shows slots for the address that comes back.
     */
    @Test
    public void withoutAnAddressTheUserPicksOne() throws Exception {
        String mobile = "13705000003";
        int user = login(mobile).getIntValue("user_id");
        app().setcityId("1");
        pool("uNear", "near", "uShopArry", ONE_FACIAL);
        Appointment appointment = Robolectric.buildActivity(Appointment.class).setup().get();
        // The dialog appears only after the screen's address request answers, hence the wait.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您没有当前地址", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        yes(ask);
        // The address list is started for a result, so the later receiveResult can match its
        // request.
        Intent pick = shadowOf(appointment).getNextStartedActivityForResult().intent;
        assertEquals(AddressList.class.getName(), pick.getComponent().getClassName());

        // The address is saved only now, so the screen first found none and the list then finds
        // exactly one.
        int id = address(user, mobile); // added there through NewAddress (job A14)
        AddressList list = Robolectric.buildActivity(AddressList.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.addressLv);
        waitFor("the addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // The list returns the chosen id as a String extra, hence the concatenation with "".
        assertEquals(id + "", shadowOf(list).getResultIntent().getStringExtra("address_id"));
        shadowOf(appointment).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("林小姐", text(appointment, R.id.apponit_name));
        GridView grid = appointment.findViewById(R.id.appointGview);
        waitFor("the slots there", () -> grid.getAdapter() != null);
    }

    /**
     * Picks the second saved address, then changes the day through the date picker callback, and
     * checks the screen still shows the picked address rather than the default.
     */
    @Test
    public void aDayFromThePickerKeepsTheChosenAddress() throws Exception {
        String mobile = "13705000006";
        int user = login(mobile).getIntValue("user_id");
        address(user, mobile); // the default
        backend.store.saveAddress(Store.item("user_id", user, "consignee", "周先生", "mobile", mobile,
                "address", "朝阳路1号", "room", "2", "city_id", 1, "lat", 39.92, "lng", 116.45));
        pool("uNear", "near", "uShopArry", ONE_FACIAL);
        Appointment appointment = Robolectric.buildActivity(Appointment.class).setup().get();
        GridView grid = appointment.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        // On this screen time_start opens the address list for a result.
        click(appointment, R.id.time_start);
        Intent pick = shadowOf(appointment).getNextStartedActivityForResult().intent;
        AddressList list = Robolectric.buildActivity(AddressList.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.addressLv);
        waitFor("the addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row 1 is the second saved address, whose consignee is asserted at the end.
        rows.performItemClick(null, 1, 1);
        ListAdapter today = grid.getAdapter();
        shadowOf(appointment).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // A new adapter means the slots were reloaded for the picked address.
        waitFor("the slots there", () -> grid.getAdapter() != today);
        ListAdapter before = grid.getAdapter();
        // onOptionsSelect is called directly instead of turning the picker's wheels.
        appointment.onOptionsSelect(2, 0, 0); // the day after tomorrow from the date picker
        waitFor("that day's slots", () -> grid.getAdapter() != before);
        assertEquals("周先生", text(appointment, R.id.apponit_name));
    }

    @Test
    public void weChatPayIsHandedOverButTheOrderStaysUnpaid() throws Exception {
        String mobile = "13705000004";
        int user = login(mobile).getIntValue("user_id");
        LocalDate d = LocalDate.now().plusDays(3);
        JSONObject b = backend.store.beautician(3); // as Appointment and BeauticainAdapter leave it:
        // uDate is written as year-month-day without zero padding. uAddressId is the new address
        // id turned into a String, as pool() passes only Strings.
        pool("uAddressId", address(user, mobile) + "", "uDate", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(),
                "uTime", "11:00", "uServiceName", "林小姐  " + mobile, "uServiceAdress", "建国路88号1201", "uShopArry", ONE_FACIAL,
                "uBeauticianId", "3", "uBeauticianName", b.getString("name"), "uBeauticianAvatar", b.getString("avatar"), "uPayCode", "0");
        ConfirmOrder confirm = Robolectric.buildActivity(ConfirmOrder.class).setup().get();
        waitFor("the summary", () -> "168.0".equals(text(confirm, R.id.totalAmount)));
        // sent lists the requests handed to the WeChat API; its size before the click lets the
        // wait spot a new one.
        List<BaseReq> sent = WXAPIFactory.sent();
        int before = sent.size();
        click(confirm, R.id.confirmNow); // WeChat is the default
        waitFor("the pay request", () -> sent.size() > before);
        JSONObject order = backend.store.ordersOf(user).get(0);
        PayReq req = (PayReq) sent.get(sent.size() - 1);
        // The pay request's prepayId is "wx" followed by the stored order number.
        assertEquals("wx" + order.getString("number"), req.prepayId);
        assertEquals(1, order.getIntValue("payment"));
        // paid_amount is already 168 even though the status checked below stays 0.
        assertEquals(168, order.getDoubleValue("paid_amount"), 0);
        // settle lets pending replies finish, so the unpaid status is checked after any late
        // update.
        settle();
        assertEquals("unpaid", 0, backend.store.order(order.getIntValue("order_id")).getIntValue("status"));
        // No result screen is opened while WeChat handles the payment.
        assertNull(started(confirm));
    }

    /**
     * Starts from a beautician, adds a facial and a body service, picks a day through the popup
     * picker and a slot after a booked one, then pays by Alipay. The result screen reports a
     * failure and the order stays unpaid.
     */
    @Test
    public void bookABeauticianFirstAndPayByAlipay() throws Exception {
        String mobile = "13706000001";
        int user = login(mobile).getIntValue("user_id");
        int addressId = address(user, mobile);
        // Clicks the therapist tile on the loaded home screen and uses the intent it started.
        Intent intent = BrowseTest.tile(BrowseTest.home(), R.id.mytherapist);
        TechniciansOrders techs = Robolectric.buildActivity(TechniciansOrders.class, intent).setup().get();
        PullToRefreshListView pull = techs.findViewById(R.id.techLv);
        ListView rows = pull.getRefreshableView();
        // 1 + 3 is the pull header row plus Beijing's three beauticians.
        waitFor("Beijing's beauticians", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 3);
        // Selecting the last row puts the list at its end, so the pull below asks for the next
        // page.
        rows.setSelection(3);
        settle();
        pull(pull, false); // page 2 is empty
        waitFor("page 2", () -> !pull.isRefreshing());
        assertEquals(4, rows.getAdapter().getCount());
        // A row click opens the profile, while the row's tech_startorder button starts ordering
        // with that beautician.
        rows.performItemClick(null, 1, 1);
        assertEquals(BeauticainDetail.class.getName(), started(techs).getComponent().getClassName());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tech_startorder).performClick();

        BeautyTtems items = next(techs, BeautyTtems.class);
        ListView list = items.findViewById(R.id.itemsLv);
        waitFor("the items", () -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.items_add).performClick(); // 深层清洁护理 168
        ViewGroup bar = items.findViewById(R.id.itemsLry);
        // The category tabs are the last child of the items bar.
        RadioGroup tabs = (RadioGroup) bar.getChildAt(bar.getChildCount() - 1);
        tabs.getChildAt(1).performClick(); // 身体护理
        list.getAdapter().getView(0, null, list).findViewById(R.id.items_add).performClick(); // 158
        assertEquals("2", text(items, R.id.beautyItems_number));
        // 168 + 158 = 326, shown with one decimal.
        assertEquals("326.0", text(items, R.id.beauty_Items_pics));
        click(items, R.id.goPires);

        LocalDate d = LocalDate.now().plusDays(2);
        // The first beautician gets an order at 14:00 on day d before the appointment screen
        // loads, so that slot must show as taken.
        int first = backend.store.beauticians.get(0).getIntValue("beautician_id");
        backend.store.createOrder(user, addressId, at(d, "14:00"), first, 1, "2", // she is booked at 14:00
                JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
        Appointment appointment = next(items, Appointment.class);
        GridView grid = appointment.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        ListAdapter today = grid.getAdapter();
        click(appointment, R.id.showTime);
        // The date picker opens as a popup window; child 1 of its content is the day wheel.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) picker.getContentView();
        ((WheelView) content.getChildAt(1)).setCurrentItem(2); // the day after tomorrow
        // withText finds the picker's confirm button by its label.
        withText(content, "确定").performClick();
        assertTrue(text(appointment, R.id.showWeek).contains("后天"));
        // Searching from 14:00 skips the taken 14:00 and picks the next free slot of that day.
        String slot = pickSlot(appointment, today, "14:00");
        // Index 10 is expected to be 14:00, which the assertion below checks together with enable
        // 0.
        JSONObject taken = slots(grid).getJSONObject(10);
        assertEquals("14:00 is shown taken", "{\"time\":\"14:00\",\"enable\":0}", taken.toJSONString());
        // Clicking a taken slot only shows a toast; the slot picked above stays chosen.
        grid.performItemClick(null, 10, 10);
        assertEquals("不可选择已选时间", ShadowToast.getTextOfLatestToast());
        click(appointment, R.id.timeNext);

        ConfirmOrder confirm = next(appointment, ConfirmOrder.class);
        waitFor("the summary", () -> "326.0".equals(text(confirm, R.id.totalAmount)));
        // A new user holds two coupons, so two are offered.
        assertEquals("可用2张", text(confirm, R.id.no_nou));
        // Switches payment to Alipay before confirming.
        click(confirm, R.id.zhifubaoly);
        click(confirm, R.id.confirmNow);
        SuccessPayment result = next(confirm, SuccessPayment.class);
        // Code "1" opens the result screen in its failure state.
        assertEquals("1", result.getIntent().getStringExtra("code"));
        assertEquals("支付失败", text(result, R.id.success_title));
        JSONObject order = backend.store.ordersOf(user).get(0);
        assertEquals(first, order.getIntValue("beautician_id"));
        // The stored service time is the slot picked after the taken 14:00.
        assertEquals(at(d, slot), order.getLongValue("service_time"));
        assertEquals(326, order.getDoubleValue("paid_amount"), 0);
        // Maps each stored product to its id: [1,4] for the two added services, in the order they
        // were added.
        assertEquals("[1,4]", JSON.toJSONString(order.getJSONArray("products").stream()
                .map(p -> ((JSONObject) p).getIntValue("product_id")).toArray()));
        assertEquals("unpaid", 0, order.getIntValue("status"));
    }

    /**
     * A day whose schedule request fails must close its loading dialog and show the retry page.
     */
    @Test
    public void aDayThatFailsToLoadClosesTheLoadingDialog() throws Exception {
        String mobile = "13705150001";
        address(login(mobile).getIntValue("user_id"), mobile);
        pool("uNear", "near", "uShopArry", ONE_FACIAL);
        Appointment appointment = Robolectric.buildActivity(Appointment.class).setup().get();
        GridView grid = appointment.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        // Only the schedule path fails; today's slots have already loaded.
        backend.failing.add("/api/appointment/location-schedule");
        click(appointment, R.id.appRightLly);
        // Taken right after the click, the latest dialog is the loading dialog shown for that day.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the retry page", () -> withText(appointment.findViewById(R.id.appoinRly), "点击屏幕重新加载") != null);
        assertFalse(loading.isShowing());
    }

    /**
     * A failing next page of the beautician list and of a profile's reviews must end the pull in
     * progress.
     */
    @Test
    public void failedPagesOfBeauticiansAndReviewsEndTheirPull() throws Exception {
        login("13706150001");
        app().setcityId("1");
        TechniciansOrders techs = Robolectric.buildActivity(TechniciansOrders.class).setup().get();
        PullToRefreshListView pull = techs.findViewById(R.id.techLv);
        waitFor("the beauticians", () -> pull.getRefreshableView().getAdapter() != null);
        failedPullEnds(pull, "/api/beautician/list");

        pool("uBeauticianId", "1");
        BeauticainDetail profile = Robolectric.buildActivity(BeauticainDetail.class).setup().get();
        PullToRefreshListView reviews = profile.findViewById(R.id.detailLv);
        waitFor("the profile", () -> "王丽".equals(text(profile, R.id.beauticainName)));
        // Scrolls to the last row so the next pull asks for the next page of reviews.
        reviews.getRefreshableView().setSelection(reviews.getRefreshableView().getCount() - 1);
        settle(); // the screen asks for the first page twice
        failedPullEnds(reviews, "/api/beautician/reviews");
    }
}
