/*
 * Walks the booking flow: AppointmentTimeActivity picks a day and a slot, Selector_Service picks a
 * beautician, Selector_ServiceConfirmationActivity applies a coupon and submits, then
 * Present_Activity or Pay_Activity leads to PayResult_Activity. The screens hand state to each
 * other through SharedPreferences keys (OrderGoodsBean_Lits, SelectUser_Bean_List,
 * SelectorServiceDataListBean_Data) and intent extras, so a test can seed those keys and open a
 * later screen directly. Outcomes are checked against the orders, coupons and beauticians in the
 * backend's store. Results from picked screens are forwarded by hand with receiveResult.
 */
package com.wb.rmm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.bean.CouponBean;
import com.wb.rmm.bean.SelectUser_Bean;
import com.wb.rmm.util.SharedPreferencesUtils;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B6: book a time, pick a beautician, confirm with a coupon and pay (in person or Alipay). */
public class CheckoutTest extends BackendTest {

    /**
     * One single-visit item of product 1 at 168, which is why totals without a coupon read
     * "168.00".
     */
    static final JSONArray ONE_FACIAL = JSON.parseArray("[{\"productid\":\"1\",\"num\":\"1\",\"price\":\"168\",\"name\":\"深层清洁护理\",\"setMeal\":\"单次\"}]");

    /**
     * Stores the value as a JSON string, the form in which the screens read these keys back.
     */
    static void pref(String key, Object json) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), key, JSON.toJSONString(json));
    }

    /**
     * Saves an address for the user; the district id decides the city (201 is Shanghai, and 102
     * and 103 are Beijing in the tests below).
     */
    static JSONObject address(int user, int district) throws Exception {
        return backend.store.saveAddress(Store.item("user_id", user, "consignee", "周女士", "mobile", "13800001111",
                "address", "和平路8号", "district_id", district));
    }

    /** Another customer books every free beautician of the place at that time. */
    static void occupy(JSONObject place, long start) throws Exception {
        // Logs in a second customer with the captcha the store just issued for that mobile.
        backend.store.sendCaptcha("13940069999");
        int other = backend.store.login("13940069999", backend.store.lastCaptcha("13940069999"), "2", "t").getIntValue("user_id");
        JSONObject there = address(other, place.getIntValue("district_id"));
        // One order per free beautician at that start leaves no beautician free in that slot.
        for (JSONObject b : backend.store.freeBeauticians(place, start, 60, 0, 0)) {
            backend.store.createOrder(other, there.getIntValue("address_id"), start, b.getIntValue("beautician_id"), 0, "t",
                    JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
        }
    }

    /** The confirmation screen as Selector_Service leaves it: items, address and time, a free beautician. */
    static Selector_ServiceConfirmationActivity confirmation(JSONObject place, LocalDate day, String time) {
        // Takes the first beautician free at that time and sets boo to true on it before storing
        // the list.
        JSONObject b = backend.store.freeBeauticians(place, at(day, time), 60, 0, 0).get(0);
        b.put("boo", true);
        pref("SelectorServiceDataListBean_Data", new JSONArray(List.of(b)));
        pref("SelectUser_Bean_List", List.of(new SelectUser_Bean(place.getString("address_id"), place.getString("consignee"),
                place.getString("mobile"), place.getString("address"), place.getString("city_id"), place.getString("district_id"),
                place.getString("district"), day.toString(), time)));
        pref("OrderGoodsBean_Lits", ONE_FACIAL);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Selector_ServiceConfirmationActivity.class);
        // "确认下单" is passed as the Type extra the confirmation screen receives here.
        return open(Selector_ServiceConfirmationActivity.class, in.putExtra("Type", "确认下单"));
    }

    /** The 25 slot views, 09:00 to 21:00, named prefix + row_column. */
    static TextView[] slots(Activity a, String prefix) {
        // Index i maps to row i / 5 and column i % 5 + 1, in half-hour steps from 09:00; for
        // example i = 6 gives prefix + "1_2", the 12:00 slot.
        TextView[] slots = new TextView[25];
        for (int i = 0; i < 25; i++) {
            slots[i] = a.findViewById(a.getResources().getIdentifier(prefix + i / 5 + "_" + (i % 5 + 1), "id", a.getPackageName()));
        }
        return slots;
    }

    /** Waits until the slots are greyed (not clickable) or free as the server's schedule says. */
    static void showsSchedule(TextView[] slots, JSONArray schedule) {
        waitFor("the slots of the day", () -> {
            for (int i = 0; i < 25; i++) {
                // Slot i must be clickable exactly when entry i of the schedule has enable 1, so
                // the schedule needs 25 entries in slot order.
                if (slots[i].isClickable() != (schedule.getJSONObject(i).getIntValue("enable") == 1)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps the first free slot (through the layout's android:onClick); returns its time. */
    static String pick(TextView[] slots) {
        // Assumes at least one free slot; if there is none, the index runs past the array.
        int i = 0;
        while (!slots[i].isClickable()) {
            i++;
        }
        slots[i].performClick();
        return slots[i].getText().toString();
    }

    static JSONObject lastOrder(int user) {
        List<JSONObject> orders = backend.store.ordersOf(user);
        // The store's first order for the user is taken as the latest; null means no order was
        // created.
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Test
    public void bookATimeAndPayInPersonWithACoupon() throws Exception {
        int user = login("13940060001").getIntValue("user_id");
        JSONObject place = address(user, 201); // Shanghai
        LocalDate day = LocalDate.now(Store.ZONE).plusDays(2);
        // Slot 12:00 on the day after tomorrow is filled by the other customer before the screen
        // opens.
        occupy(place, at(day, "12:00"));
        pref("OrderGoodsBean_Lits", ONE_FACIAL);
        waitPast(1800, 10); // no slot starts while the screen and this test work out today's slots

        AppointmentTimeActivity time = Robolectric.buildActivity(AppointmentTimeActivity.class).setup().get();
        waitFor("the default address", () -> "周女士".equals(text(time, R.id.appointment_tvname)));
        TextView[] slots = slots(time, "appointment_tv_");
        // The screen first shows today's slots, and only then is the day changed.
        showsSchedule(slots, backend.store.placeSchedule(place, LocalDate.now(Store.ZONE), 60, 0, 0)); // today first
        click(time, R.id.appointment_tv_selectortimer);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // The day dialog lists ten days; item 2 is the day two days ahead, with item 0 being
        // today.
        assertEquals(10, days.getListView().getAdapter().getCount());
        days.getListView().performItemClick(null, 2, 2);
        showsSchedule(slots, backend.store.placeSchedule(place, day, 60, 0, 0));
        // Slot 6 is 12:00 and must be greyed, because occupy took every beautician then.
        assertEquals("12:00", slots[6].getText().toString());
        assertFalse(slots[6].isClickable());
        String hour = pick(slots);
        click(time, R.id.appointment_btn_next);
        Intent in = started(time);
        assertEquals("预约时间", in.getStringExtra("type"));
        // The chosen address id is stored in the bean's user_id field, and the picked day and hour
        // are stored with it.
        SelectUser_Bean chosen = JSON.parseArray((String) SharedPreferencesUtils.getParam(time, "SelectUser_Bean_List", ""),
                SelectUser_Bean.class).get(0);
        assertEquals(place.getString("address_id"), chosen.getUser_id());
        assertEquals(day + " " + hour, chosen.getTimeday() + " " + chosen.getTimehours());

        Selector_Service service = open(Selector_Service.class, in);
        ListView list = service.findViewById(R.id.selector_service_list);
        List<JSONObject> beauticians = backend.store.freeBeauticians(place, at(day, hour), 60, 0, 0);
        // Waits until every beautician free at the picked time is listed.
        waitFor("the free beauticians", () -> list.getAdapter() != null && list.getAdapter().getCount() == beauticians.size());
        // Children exist only after layout; the first row is checked by default.
        laidOut(list);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.selector_service_item_check)).isChecked());
        // Tapping a row opens a screen for that beautician, passing its id as Technician_ID.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(beauticians.get(0).getString("beautician_id"), started(service).getStringExtra("Technician_ID"));
        click(service, R.id.selector_service_next);
        // The confirm button in the affirm dialog leads to the confirmation screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_affirm_dialog_affirm).performClick();

        Selector_ServiceConfirmationActivity confirm = open(Selector_ServiceConfirmationActivity.class, started(service));
        assertEquals(1, ((ListView) confirm.findViewById(R.id.listview_ServiceConfirmation)).getAdapter().getCount());
        assertEquals("168.00", text(confirm, R.id.net_price_Tv_ServiceConfirmation));
        click(confirm, R.id.coupon_RL_ServiceConfirmation);
        Intent pick = started(confirm);
        assertTrue(pick.getBooleanExtra("isOrder", false));
        Coupon_Activity coupons = open(Coupon_Activity.class, pick);
        ListView rows = coupons.findViewById(R.id.Coupon_listview);
        // These are the coupons the store holds for the new user; the screen must list exactly as
        // many.
        List<JSONObject> usable = backend.store.couponsOf(user, 1); // the new user's coupons
        waitFor("the coupons", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == usable.size());
        JSONObject coupon = usable.get(0);
        rows.performItemClick(null, 0, 0);
        // Coupon_Activity's result is forwarded to the confirmation screen by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The net price is 168 minus the coupon's price; for instance a price of 20 would show
        // "148.00".
        String net = String.format("%.2f", 168 - coupon.getDoubleValue("price"));
        assertEquals(net, text(confirm, R.id.net_price_Tv_ServiceConfirmation));

        // Choosing 当面付 makes the submit lead to Present_Activity, with payment 0 stored on the
        // order.
        click(confirm, R.id.personally_RL_ServiceConfirmation); // 当面付
        click(confirm, R.id.sub_Btn_ServiceConfirmation);
        Present_Activity present = open(Present_Activity.class, next(confirm));
        JSONObject order = lastOrder(user);
        assertEquals(0, order.getIntValue("payment"));
        // paid_amount is read as a whole number, so this check also expects the coupon price to be
        // a whole number.
        assertEquals(net, order.getString("paid_amount") + ".00");
        assertEquals(beauticians.get(0).get("beautician_id") + " " + at(day, hour),
                order.get("beautician_id") + " " + order.get("service_time"));
        // Submitting marks the coupon as used.
        assertEquals(1, coupon.getIntValue("used"));

        PayResult_Activity done = open(PayResult_Activity.class, next(present));
        assertEquals("支付成功", done.getIntent().getStringExtra("Pay_Result"));
        // The order shown as paid ends with status 2.
        assertEquals(2, order.getIntValue("status")); // to be paid at the visit
    }

    @Test
    public void aChosenBeauticianStaysChosenWhenMoreCome() throws Exception {
        int user = login("13940061701").getIntValue("user_id");
        JSONObject place = address(user, 103); // Beijing: its three beauticians and ten more, two pages
        // Ten copies of beautician 3 with ids 901 to 910 make the free list longer than the first
        // page of ten.
        for (int i = 1; i <= 10; i++) {
            JSONObject b = (JSONObject) backend.store.beautician(3).clone();
            b.put("beautician_id", 900 + i);
            backend.store.beauticians.add(b);
        }
        try {
            LocalDate day = LocalDate.now(Store.ZONE).plusDays(7);
            List<JSONObject> free = backend.store.freeBeauticians(place, at(day, "14:00"), 60, 0, 0);
            pref("OrderGoodsBean_Lits", ONE_FACIAL);
            pref("SelectUser_Bean_List", List.of(new SelectUser_Bean(place.getString("address_id"), "周女士", "13800001111",
                    "和平路8号", "1", "103", "东城区", day.toString(), "14:00")));
            Intent in = new Intent(RuntimeEnvironment.getApplication(), Selector_Service.class).putExtra("type", "预约时间");
            Selector_Service service = open(Selector_Service.class, in);
            ListView list = service.findViewById(R.id.selector_service_list);
            AbPullToRefreshView pull = service.findViewById(R.id.selector_service__AbPullToRefreshView);
            waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
            // The third row is checked before page 2 loads, and the dialog must still name that
            // beautician afterwards.
            laidOut(list).getChildAt(2).findViewById(R.id.selector_service_item_check).performClick();
            // Triggers the footer load that fetches page 2.
            pull.footerLoading(); // page 2
            waitFor("page 2", () -> list.getAdapter().getCount() == free.size());
            click(service, R.id.selector_service_next);
            TextView chosen = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name_dialog_affirm);
            assertEquals("您选择的美容师是" + free.get(2).getString("name"), chosen.getText().toString());
        } finally {
            // The copies are removed even when an assertion failed, so other tests see only the
            // seeded beauticians.
            backend.store.beauticians.removeIf(b -> b.getIntValue("beautician_id") > 900);
        }
    }

    @Test
    public void secondTapWhileTheOrderIsCreatedSendsNothing() throws Exception {
        int user = login("13940061702").getIntValue("user_id");
        Selector_ServiceConfirmationActivity confirm = confirmation(address(user, 102), LocalDate.now(Store.ZONE).plusDays(6), "10:00");
        View submit = confirm.findViewById(R.id.sub_Btn_ServiceConfirmation);
        submit.performClick();
        // A second tap before the reply must only show the wait toast: no refusal and no second
        // order.
        submit.performClick(); // before the reply has come
        next(confirm);
        settle();
        assertTrue(ShadowToast.showedToast("当前订单正在创建，请稍等"));
        assertFalse(ShadowToast.showedToast("该时间美容师已被预约，请重新选择"));
        assertEquals(1, backend.store.ordersOf(user).size());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        int user = login("13940060002").getIntValue("user_id");
        JSONObject place = address(user, 102); // Beijing
        Selector_ServiceConfirmationActivity confirm = confirmation(place, LocalDate.now(Store.ZONE).plusDays(3), "15:30");
        // With 支付宝 as the default, the order gets payment 2, and the pay screen receives the price
        // and the order number.
        click(confirm, R.id.sub_Btn_ServiceConfirmation); // 支付宝 is the default
        Intent in = next(confirm);
        JSONObject order = lastOrder(user);
        assertEquals(2, order.getIntValue("payment"));
        assertEquals("168.00", in.getStringExtra("OrderPrice"));
        assertEquals(order.getString("number"), in.getStringExtra("OrderNum"));

        Pay_Activity pay = open(Pay_Activity.class, in);
        // In the test, Pay_Activity ends with an unpaid result, so the order keeps status 0 and
        // the failure text is shown.
        PayResult_Activity result = open(PayResult_Activity.class, next(pay));
        assertEquals(0, backend.store.order(order.getIntValue("order_id")).getIntValue("status"));
        assertEquals("很抱歉，您的订单支付失败", text(result, R.id.PayResult_tv));
    }

    @Test
    public void takenTimeIsRefusedAndAFreeOrderSkipsAlipay() throws Exception {
        int user = login("13940060003").getIntValue("user_id");
        JSONObject place = address(user, 103);
        LocalDate day = LocalDate.now(Store.ZONE).plusDays(4);
        Selector_ServiceConfirmationActivity confirm = confirmation(place, day, "17:00");
        // The slot is taken after the screen was prepared, so the server refuses the submit,
        // nothing is started and no order is made.
        occupy(place, at(day, "17:00")); // someone else was quicker
        click(confirm, R.id.sub_Btn_ServiceConfirmation);
        waitFor("the refusal", () -> "该时间美容师已被预约，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(confirm));
        assertNull(lastOrder(user));

        // Cancelling the other customer's orders frees the 17:00 slot again.
        for (JSONObject o : backend.store.ordersOf(backend.store.userByMobile("13940069999").getIntValue("user_id"))) {
            backend.store.cancelOrder(o.getIntValue("order_id"), 0);
        }
        CouponBean.CouponListBean free = new CouponBean.CouponListBean();
        // Coupon type 4 takes 300 off, more than the 168 total, so the net price shows "0.00"
        // rather than a negative amount.
        free.setUser_coupon_id(backend.store.grantCoupon(user, 4).getString("user_coupon_id")); // 300 off
        free.setPrice("300");
        free.setEnable("1");
        click(confirm, R.id.coupon_RL_ServiceConfirmation); // Coupon_Activity hands back the chosen coupon
        // Result code 100 with Coupon_Info is the form Coupon_Activity answers with.
        shadowOf(confirm).receiveResult(started(confirm), 100, new Intent().putExtra("Coupon_Info", free));
        assertEquals("0.00", text(confirm, R.id.net_price_Tv_ServiceConfirmation));
        click(confirm, R.id.sub_Btn_ServiceConfirmation);
        // A free order goes to Present_Activity and straight to 支付成功, stored with paid_amount 0
        // and status 1.
        Present_Activity present = open(Present_Activity.class, next(confirm));
        assertEquals("支付成功", next(present).getStringExtra("Pay_Result"));
        JSONObject order = lastOrder(user);
        assertEquals(0, order.getIntValue("paid_amount"));
        assertEquals(1, order.getIntValue("status"));
    }

    @Test
    public void withoutAnAddressThePickerOpensAndATimeIsNeeded() throws Exception {
        int user = login("13940060004").getIntValue("user_id");
        pref("OrderGoodsBean_Lits", ONE_FACIAL);
        AppointmentTimeActivity time = Robolectric.buildActivity(AppointmentTimeActivity.class).setup().get();
        // With no address, setup at once starts UsedAddress with Type "下单" and null_address 1.
        Intent picker = next(time);
        assertEquals("下单", picker.getStringExtra("Type"));
        assertEquals(1, picker.getIntExtra("null_address", 0));
        // Next is refused while no address is chosen.
        click(time, R.id.appointment_btn_next);
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());

        // The address is saved before UsedAddress opens, so it finishes at once and hands that
        // address back.
        address(user, 101); // added there; UsedAddress hands the first one back
        UsedAddress used = open(UsedAddress.class, picker);
        waitFor("the address handed back", used::isFinishing);
        shadowOf(time).receiveResult(picker, shadowOf(used).getResultCode(), shadowOf(used).getResultIntent());
        assertEquals("周女士", text(time, R.id.appointment_tvname));
        // Once an address is set, Next is still refused while no time is picked, and nothing is
        // started.
        click(time, R.id.appointment_btn_next);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        assertNull(started(time));
    }
}
