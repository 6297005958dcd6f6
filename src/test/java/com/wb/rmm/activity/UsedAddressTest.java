/*
 * Tests the saved-address list and the add/edit form against the backend, including the two-wheel
 * region picker, the default flag, deletion, select mode and paging. drag fakes a finger pulling a
 * PickerView up by whole rows, and stored writes an address straight into the store for a user.
 * The list screen is kept in an ActivityController, and pause then resume makes it load again
 * after each change. reply, taken from MyOrderTest, waits for a named backend answer before the
 * test reads the screen. One test makes address/get-cities fail through backend.failing while the
 * form loads, then clears it.
 */
package com.wb.rmm.activity;

import static com.wb.rmm.activity.MyOrderTest.reply;
import static com.wb.rmm.activity.MyOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import backend.Store;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.bean.NewAddressInfoData_Bean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job B10: UsedAddress (list, delete, select mode) and NewAddress (add, edit, delete, region picker, default). */
public class UsedAddressTest extends BackendTest {

    /** Drags a PickerView up by whole rows, as a finger would. */
    private static void drag(View picker, int rows) {
        // Each row is 40 dp, turned into pixels by the screen density. At density 2, one row moves
        // the finger from y 200 up to y 120.
        float y = 200, to = y - rows * 40 * picker.getResources().getDisplayMetrics().density;
        // All three events share downTime t, and their event times rise by 50 ms, so the picker
        // sees them as one drag.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    private static JSONObject stored(int user, String consignee, String street) throws Exception {
        // Every stored address gets the same phone number and district 101; only the consignee and
        // the street change.
        return backend.store.saveAddress(Store.item("user_id", user, "consignee", consignee, "mobile", "13900000001",
                "address", street, "district_id", 101));
    }

    @Test
    public void addCheckedFormEditMakeDefaultAndDelete() throws Exception {
        String mobile = "13910100001";
        int user = login(mobile).getIntValue("user_id");
        ActivityController<UsedAddress> ctl = Robolectric.buildActivity(UsedAddress.class).setup();
        UsedAddress screen = ctl.get();
        reply("the addresses");
        // A new user has no addresses, so the empty panel shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.usedaddress_noData).getVisibility());

        screen.findViewById(R.id.rightBtn_text_title_base).performClick();
        NewAddress form = next(screen, NewAddress.class);
        reply("the cities");
        // The new form fills in the logged-in user's mobile.
        assertEquals(mobile, text(form.getWindow().getDecorView(), R.id.newaddress_etphone));
        type(form, R.id.newaddress_etname, "王五");
        type(form, R.id.newaddress_etdetailsaddress, "B10路1号");
        // A seven-digit phone number is refused first; with a valid number the form is still
        // incomplete because no region has been chosen.
        type(form, R.id.newaddress_etphone, "1391010");
        click(form, R.id.newaddress_btnsave);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.newaddress_etphone, mobile);
        click(form, R.id.newaddress_btnsave);
        assertEquals("信息填写不完整！！", ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, the store still holds nothing, so neither refused save reached the
        // backend.
        assertTrue(backend.store.addressesOf(user).isEmpty());

        // the region comes from the two pickers over address/get-cities; another city takes its first district
        click(form, R.id.newaddress_area);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The picker opens on the first city with its first district; one row down the district
        // wheel is 海淀区.
        assertEquals("北京市-朝阳区", text(picker, R.id.tv_addressinfo_cityaddresspop));
        drag(picker.findViewById(R.id.pv_address_cityaddresspop), 1);
        assertEquals("北京市-海淀区", text(picker, R.id.tv_addressinfo_cityaddresspop));
        drag(picker.findViewById(R.id.pv_city_cityaddresspop), 1);
        picker.findViewById(R.id.btn_confirm_cityaddresspop).performClick();
        assertEquals("上海市-浦东新区", text(form.getWindow().getDecorView(), R.id.newaddress_area));
        click(form, R.id.newaddress_btnsave);
        waitFor("the new address", form::isFinishing);
        JSONObject a = backend.store.addressesOf(user).get(0);
        // Expects consignee 王五, city 2, district 201 and used 1; the first address saved is marked
        // as the default.
        assertEquals("王五 2 201 1", a.getString("consignee") + " " + a.get("city_id") + " " + a.get("district_id") + " " + a.get("used"));

        // edit another one and make it the default
        JSONObject b = stored(user, "李四", "B10路2号");
        // Pausing and resuming the list makes it ask for the addresses again, which picks up the
        // address stored directly above.
        ctl.pause().resume();
        reply("the addresses again");
        ListView list = screen.findViewById(R.id.usedaddress_listview);
        // The default row carries the [默认] prefix, then the city, district and street joined
        // together.
        assertEquals("[默认]上海市浦东新区B10路1号", text(row(screen, R.id.usedaddress_listview, 0), R.id.info_item_usedaddress));
        assertEquals("北京市朝阳区B10路2号", text(row(screen, R.id.usedaddress_listview, 1), R.id.info_item_usedaddress));
        list.performItemClick(row(screen, R.id.usedaddress_listview, 1), 1, 1);
        // Tapping a row opens the form in edit mode, and it fills in from a request, hence the
        // wait for the name.
        NewAddress edit = next(screen, NewAddress.class);
        waitFor("the address", () -> "李四".equals(text(edit.getWindow().getDecorView(), R.id.newaddress_etname)));
        assertEquals("北京市-朝阳区", text(edit.getWindow().getDecorView(), R.id.newaddress_area));
        Switch isDefault = edit.findViewById(R.id.newaddress_switch);
        assertFalse(isDefault.isChecked());
        type(edit, R.id.newaddress_etname, "李四四");
        isDefault.performClick();
        click(edit, R.id.newaddress_btnsave);
        waitFor("the update", edit::isFinishing);
        // Reads the new name, city 1 and used 1 through b, the object saveAddress returned.
        assertEquals("李四四 1 1", b.getString("consignee") + " " + b.get("city_id") + " " + b.get("used"));
        // Making b the default clears a's used flag to 0.
        assertEquals(0, a.getIntValue("used"));

        // delete from the list, then from the edit form's title button
        ctl.pause().resume();
        reply("the addresses again");
        row(screen, R.id.usedaddress_listview, 0).findViewById(R.id.delete_Btn_usedaddress).performClick();
        waitFor("the list without it", () -> list.getAdapter().getCount() == 1);
        // One row is left, and the store's remaining address equals b, so the row deleted was a.
        assertEquals(b, backend.store.addressesOf(user).get(0));
        list.performItemClick(row(screen, R.id.usedaddress_listview, 0), 0, 0);
        NewAddress last = next(screen, NewAddress.class);
        reply("the address");
        // In the edit form the title's right button deletes the address and closes the form.
        click(last, R.id.rightBtn_RL_title_base);
        waitFor("the deletion", last::isFinishing);
        assertTrue(backend.store.addressesOf(user).isEmpty());
    }

    @Test
    public void selectModeReturnsTheTappedAddress() throws Exception {
        int user = login("13910100002").getIntValue("user_id");
        stored(user, "甲", "B10路3号");
        JSONObject second = stored(user, "乙", "B10路4号");
        // The Type extra puts the list into select mode, so tapping a row returns the address
        // instead of opening the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsedAddress.class).putExtra("Type", "下单");
        UsedAddress screen = Robolectric.buildActivity(UsedAddress.class, intent).setup().get();
        reply("the addresses");
        ((ListView) screen.findViewById(R.id.usedaddress_listview))
                .performItemClick(row(screen, R.id.usedaddress_listview, 1), 1, 1);
        assertTrue(screen.isFinishing());
        // Select mode finishes with result code 1 and the tapped address as a
        // NewAddressInfoData_Bean under Technician_Info.
        assertEquals(1, shadowOf(screen).getResultCode());
        NewAddressInfoData_Bean picked = (NewAddressInfoData_Bean) shadowOf(screen).getResultIntent()
                .getSerializableExtra("Technician_Info");
        assertEquals(second.getString("address_id"), picked.getAddress_id());
    }

    @Test
    public void aFailedSecondPageIsAskedForAgain() throws Exception {
        int user = login("13910100003").getIntValue("user_id");
        // Eleven addresses, so the list has a second page whose request can be failed.
        for (int i = 0; i < 11; i++) {
            stored(user, "丙" + i, "B10路" + (10 + i) + "号");
        }
        UsedAddress screen = Robolectric.buildActivity(UsedAddress.class).setup().get();
        reply("the addresses");
        AbPullToRefreshView pull = screen.findViewById(R.id.usedaddress_AbPullToRefreshView);
        failedPageThenAgain(pull, "/address/user-address-list");
        assertEquals(11, ((ListView) screen.findViewById(R.id.usedaddress_listview)).getAdapter().getCount());
    }

    @Test
    public void regionBeforeTheCitiesAndInAReopenedPicker() throws Exception {
        int user = login("13910100004").getIntValue("user_id");
        // The cities request fails while the form loads; after the failure is cleared, tapping the
        // region asks for the cities again.
        backend.failing.add("/address/get-cities");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddress.class).putExtra("UsedAddress_Type", "添加");
        NewAddress form = Robolectric.buildActivity(NewAddress.class, intent).setup().get();
        reply("no cities");
        backend.failing.clear();
        click(form, R.id.newaddress_area);
        reply("the cities");

        // another city, cancelled; reopened, the picker starts at 北京市 again, whose second district is 海淀区
        click(form, R.id.newaddress_area);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        drag(picker.findViewById(R.id.pv_city_cityaddresspop), 1);
        // Dismissing the popup throws away the dragged city.
        picker.findViewById(R.id.btn_dimiss_cityaddresspop).performClick();
        click(form, R.id.newaddress_area);
        // Drags the view taken before the popup was reopened, so this relies on the reopened popup
        // using the same content view.
        drag(picker.findViewById(R.id.pv_address_cityaddresspop), 1);
        picker.findViewById(R.id.btn_confirm_cityaddresspop).performClick();
        type(form, R.id.newaddress_etname, "丁");
        type(form, R.id.newaddress_etdetailsaddress, "B10路5号");
        click(form, R.id.newaddress_btnsave);
        waitFor("the new address", form::isFinishing);
        // The saved district is 海淀区, under 北京市, so the cancelled city choice was not kept.
        assertEquals("海淀区", backend.store.addressesOf(user).get(0).getString("district"));
    }
}
