/*
 * Tests the address screens against the test backend: the AddressList list, the NewAddress form
 * and the SelectLocation place search. The helpers log a user in and set the application's city,
 * save addresses straight into the store, open the list in a chosen mode and wait until each row
 * has a view. Results between screens are delivered by hand with receiveResult, and the saved
 * records are read back from the store. A synthetic touch drag opens a row's menu for the swipe
 * delete.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.view.SwitchButton;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job A14: the address list (swipe delete), NewAddress and the place search. */
public class AddressTest extends BackendTest {

    /**
     * The shared application object: the helpers set the city and list mode on it, and the edit
     * test reads the address id the list stored there.
     */
    private final MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();

    /** Logs in with the city HomeFrame would have set; returns the user id. */
    private int user(String mobile) throws Exception {
        int id = login(mobile).getIntValue("user_id");
        // City id "1" matches the city_id 1 used in address() and checked on saved records.
        app.setadreesCity("北京市");
        app.setcityId("1");
        return id;
    }

    /** An address the user saved earlier (on the server). */
    private static JSONObject address(int userId, String consignee, String room) throws Exception {
        // The JSON is built by string concatenation, so consignee and room must not contain
        // quotes; each record has a fixed mobile, street, city_id 1 and coordinates 39.93, 116.45.
        return backend.store.saveAddress(JSONObject.parseObject("{\"user_id\":" + userId + ",\"city_id\":1,\"consignee\":\""
                + consignee + "\",\"mobile\":\"13800000000\",\"address\":\"朝阳区三里屯路19号\",\"room\":\"" + room
                + "\",\"lat\":39.93,\"lng\":116.45}"));
    }

    private AddressList list(String adType) {
        // The mode ("my" or "used") is set before the screen is created; the wait needs one child
        // per adapter item so that row(i) works.
        app.setAdType(adType);
        AddressList screen = Robolectric.buildActivity(AddressList.class).setup().get();
        ListView lv = screen.findViewById(R.id.addressLv);
        waitFor("the address list", () -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
        return screen;
    }

    private static View row(AddressList screen, int i) {
        return ((ListView) screen.findViewById(R.id.addressLv)).getChildAt(i);
    }

    @Test
    public void aNewAddressTakesThePlaceFoundBySearch() throws Exception {
        int userId = user("13900001401");
        AddressList addresses = list("my");
        addresses.findViewById(R.id.addNewAdres).performClick();
        Intent toNew = shadowOf(addresses).getNextStartedActivityForResult().intent;
        NewAddress form = Robolectric.buildActivity(NewAddress.class, toNew).setup().get();
        View page = form.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.new_name)).setText("王女士");
        ((TextView) form.findViewById(R.id.new_phone)).setText("13900001401");
        ((TextView) form.findViewById(R.id.newRoom)).setText("A座1205");
        // Saving without a detailed address shows 请填写详细地址.
        form.findViewById(R.id.newNext).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.startEt).performClick();
        Intent toSearch = shadowOf(form).getNextStartedActivityForResult().intent;
        // The startEt field opens the search for a result; typing 国贸 gives one place, and clicking
        // it finishes the search with its result.
        SelectLocation search = Robolectric.buildActivity(SelectLocation.class, toSearch).setup().get();
        ListView places = search.findViewById(R.id.newCityLv);
        ((TextView) search.findViewById(R.id.keyWord)).setText("国贸");
        waitFor("the places found", () -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // The search result is handed to the form by hand, which fills the address and turns the
        // default switch on.
        shadowOf(form).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("朝阳区建国门外大街1号国贸大厦", text(page, R.id.startEt));
        assertTrue(((SwitchButton) form.findViewById(R.id.sbtn)).isChecked());

        form.findViewById(R.id.newNext).performClick();
        waitFor("the address saved", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        List<JSONObject> saved = backend.store.addressesOf(userId);
        assertEquals(1, saved.size());
        JSONObject a = saved.get(0);
        // The fields are joined with | so that one comparison checks consignee, mobile, address,
        // room, default flag 1 and city 1.
        assertEquals("王女士|13900001401|朝阳区建国门外大街1号国贸大厦|A座1205|1|1", a.getString("consignee") + "|"
                + a.getString("mobile") + "|" + a.getString("address") + "|" + a.getString("room") + "|"
                + a.getIntValue("used") + "|" + a.getIntValue("city_id"));
        // The coordinates come from the place chosen in the search, compared within 1e-6.
        assertEquals(39.9087, a.getDoubleValue("lat"), 1e-6);
        assertEquals(116.4605, a.getDoubleValue("lng"), 1e-6);

        // An OK result makes the list reload; the default row starts with "[默认]" and two spaces,
        // then the address and the room.
        shadowOf(addresses).receiveResult(toNew, Activity.RESULT_OK, null);
        ListView lv = addresses.findViewById(R.id.addressLv);
        waitFor("the list reloaded", () -> lv.getChildCount() == 1);
        assertEquals("[默认]  朝阳区建国门外大街1号国贸大厦 A座1205", text(row(addresses, 0), R.id.adress_context));
    }

    @Test
    public void editingLoadsTheAddressAndMakesItTheDefault() throws Exception {
        int userId = user("13900001402");
        JSONObject first = address(userId, "张三", "1号楼");
        JSONObject second = address(userId, "李四", "2号楼");
        AddressList addresses = list("my");
        // Row 1 holds the second address, shown as street, a space and room.
        assertEquals("朝阳区三里屯路19号 2号楼", text(row(addresses, 1), R.id.adress_context));
        // Edit stores the address_id on the application before starting the form.
        row(addresses, 1).findViewById(R.id.edit).performClick();
        assertEquals(second.getString("address_id"), app.getId());
        NewAddress form = Robolectric.buildActivity(NewAddress.class,
                shadowOf(addresses).getNextStartedActivityForResult().intent).setup().get();
        TextView room = form.findViewById(R.id.newRoom);
        // The form loads the address from the server, so the test waits for the room field.
        waitFor("the address loaded", () -> room.getText().toString().equals("2号楼"));
        assertEquals("李四", text(form.getWindow().getDecorView(), R.id.new_name));
        SwitchButton isDefault = form.findViewById(R.id.sbtn);
        // The second address starts as non-default; the switch is then turned on and the room
        // changed before saving.
        assertFalse(isDefault.isChecked());
        isDefault.performClick();
        room.setText("3号楼");
        form.findViewById(R.id.newNext).performClick();
        waitFor("the address updated", form::isFinishing);
        // The stored objects change in place: the room is 3号楼, the second becomes default and the
        // first loses it, so only one address is default at a time.
        assertEquals("3号楼", second.getString("room"));
        assertEquals(1, second.getIntValue("used"));
        assertEquals(0, first.getIntValue("used"));
        // Coordinates keep 39.93 because no new search was made, and the count stays 2, so editing
        // updates and does not add.
        assertEquals(39.93, second.getDoubleValue("lat"), 1e-6);
        assertEquals(2, backend.store.addressesOf(userId).size());
    }

    /** Drags the row to the left, as a finger would, and lets the menu slide open. */
    private static void swipeLeft(ListView lv, View row) {
        // Each event shares down time t and steps 10 ms; x goes from 10 px inside the right edge
        // through width − 60 and a third of the width to 10, at the row's vertical centre.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = { lv.getWidth() - 10f, lv.getWidth() - 60f, lv.getWidth() / 3f, 10f };
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[3], y, 0));
        // The 300 ms idle lets the menu slide finish before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void swipeDeletesAnAddress() throws Exception {
        int userId = user("13900001403");
        JSONObject gone = address(userId, "赵一", "5层");
        address(userId, "钱二", "6层");
        // The list is opened in "used" mode for this test.
        AddressList addresses = list("used");
        ListView lv = addresses.findViewById(R.id.addressLv);
        View row = row(addresses, 0);
        swipeLeft(lv, row);
        // A positive scrollX means the row content has moved left to reveal its menu.
        assertTrue("the menu slid open", row.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // The click goes to the first item of the row's second child, the revealed menu; the
        // adapter then drops to one row and the server no longer holds the address.
        waitFor("the row removed", () -> lv.getAdapter().getCount() == 1);
        assertNull(backend.store.address(gone.getIntValue("address_id")));
        // The test also waits for the child count because the adapter shrinks before the list has
        // redrawn its views.
        waitFor("the list redrawn", () -> lv.getChildCount() == 1);
        assertEquals("钱二", text(row(addresses, 0), R.id.address_name));
    }
}
