/*
 * Drives the ShopCarPager cart screen against the test backend's cart store. The helpers open the
 * cart with the "page" extra set to 1, wait for the expected rows or the empty panel, and read row
 * views and the total label. The tests follow quantity changes, deletes, row and select-all boxes
 * with the total they produce, and payment with its saved order list. They also cover the empty
 * cart's route home and a selection that is dropped when the cart reloads on return. serverCart
 * lets server changes land while replies stay queued on the main looper, which checks that each
 * reply acts on its own item after the list has shifted.
 */
package com.wb.rmm.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.rmm.activity.AppointmentTimeActivity;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.util.SharedPreferencesUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B5: the cart pager (quantities, delete, selection and total, pay, empty cart). */
public class ShopCarPagerTest extends BackendTest {

    /**
     * With rows above 0, waits for exactly that many items and lays the list out so row can reach
     * each row view; with 0, waits for the empty panel.
     */
    static ShopCarPager cart(int rows) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopCarPager.class).putExtra("page", 1);
        ShopCarPager cart = Robolectric.buildActivity(ShopCarPager.class, in).setup().get();
        ListView list = cart.findViewById(R.id.shopcar_list);
        if (rows > 0) {
            waitFor("the cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
            laidOut(list);
        } else {
            waitFor("the empty cart", () -> cart.findViewById(R.id.shopcar_relalayoutnull).getVisibility() == View.VISIBLE);
        }
        return cart;
    }

    /**
     * getChildAt indexes the visible children, so i matches the item index only while the list is
     * not scrolled.
     */
    static View row(ShopCarPager cart, int i) {
        return ((ListView) cart.findViewById(R.id.shopcar_list)).getChildAt(i);
    }

    static String total(ShopCarPager cart) {
        return ((TextView) cart.findViewById(R.id.shopcar_money)).getText().toString();
    }

    @Test
    public void quantitiesDeleteSelectionAndPay() throws Exception {
        int user = login("13940050001").getIntValue("user_id");
        // Arguments are user, product and quantity; the returned store objects are read again
        // later and show the server-side quantity after each change.
        JSONObject first = backend.store.addToCart(user, 1, 1); // 168
        JSONObject second = backend.store.addToCart(user, 4, 2); // 158
        backend.store.addToCart(user, 3, 1); // 88
        ShopCarPager cart = cart(3);
        assertEquals("深层清洁护理", text(row(cart, 0), R.id.shopcar_item_title));
        assertEquals("￥168", text(row(cart, 0), R.id.shopcar_item_price));
        assertEquals("2", text(row(cart, 1), R.id.shopcar_item_et_num));

        // + on row 0 raises its quantity from 1 to 2, both on screen and on the server.
        row(cart, 0).findViewById(R.id.shopcar_item_btn_jia).performClick();
        waitFor("the new quantity", () -> "2".equals(text(row(cart, 0), R.id.shopcar_item_et_num)));
        assertEquals(2, first.getIntValue("quantity"));
        // − on row 1 lowers it from 2 to 1, and a further − leaves it at 1.
        row(cart, 1).findViewById(R.id.shopcar_item_btn_jian).performClick();
        waitFor("the lower quantity", () -> "1".equals(text(row(cart, 1), R.id.shopcar_item_et_num)));
        assertEquals(1, second.getIntValue("quantity"));
        row(cart, 1).findViewById(R.id.shopcar_item_btn_jian).performClick(); // never below 1
        settle();
        assertEquals(1, second.getIntValue("quantity"));

        // a row box counts that row; the select-all box follows the rows
        row(cart, 0).findViewById(R.id.shopcar_item_checkbox).performClick();
        // Row 0 is now 2 × 168, so the total is 336.00.
        assertEquals("336.00", total(cart));
        CheckBox all = cart.findViewById(R.id.shopcar_checkbox);
        // Only one of the three rows is checked, so select-all stays unchecked.
        assertFalse(all.isChecked());
        click(cart, R.id.shopcar_checkbox);
        // Select-all adds row 1 (1 × 158) and row 2 (1 × 88): 336 + 158 + 88 = 582.00.
        assertEquals("582.00", total(cart));
        // Laying the list out again makes the row views show the checked state set by select-all.
        laidOut((ListView) cart.findViewById(R.id.shopcar_list));
        assertTrue(((CheckBox) row(cart, 2).findViewById(R.id.shopcar_item_checkbox)).isChecked());

        // Deleting row 2 removes its 88, leaving 494.00 and two items both on screen and on the
        // server.
        row(cart, 2).findViewById(R.id.shopcar_item_btn_del).performClick();
        waitFor("the delete", () -> ((ListView) cart.findViewById(R.id.shopcar_list)).getAdapter().getCount() == 2);
        assertEquals(2, backend.store.cartOf(user).size());
        assertEquals("494.00", total(cart));
        laidOut((ListView) cart.findViewById(R.id.shopcar_list));
        // Unchecking row 1 removes its 158, giving 336.00, and clears select-all.
        row(cart, 1).findViewById(R.id.shopcar_item_checkbox).performClick();
        assertFalse(all.isChecked());
        assertEquals("336.00", total(cart));

        // Paying with only row 0 checked opens AppointmentTimeActivity and saves the chosen items
        // as JSON under "OrderGoodsBean_Lits".
        click(cart, R.id.shopcar_btnpay);
        assertEquals(AppointmentTimeActivity.class.getName(), started(cart).getComponent().getClassName());
        List<OrderGoodsBean> items = JSON.parseArray((String) SharedPreferencesUtils.getParam(cart, "OrderGoodsBean_Lits", ""),
                OrderGoodsBean.class);
        // The single saved item holds product "1" and quantity "2" as strings; the total then
        // resets to "0.0", not "0.00".
        assertEquals(1, items.size());
        assertEquals("1", items.get(0).getProductid());
        assertEquals("2", items.get(0).getNum());
        assertEquals("0.0", total(cart));
    }

    @Test
    public void payNeedsASelectionAndAnEmptiedCartLeadsHome() throws Exception {
        int user = login("13940050002").getIntValue("user_id");
        backend.store.addToCart(user, 2, 1);
        ShopCarPager cart = cart(1);
        // With nothing checked, pay shows 请选择商品 and starts nothing.
        click(cart, R.id.shopcar_btnpay);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(started(cart));

        // Deleting the last item hides the list, shows the empty panel and empties the server
        // cart; the panel's button opens MainActivity.
        row(cart, 0).findViewById(R.id.shopcar_item_btn_del).performClick();
        waitFor("the empty panel", () -> cart.findViewById(R.id.shopcar_relalayoutnull).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.shopcar_list).getVisibility());
        assertTrue(backend.store.cartOf(user).isEmpty());
        click(cart, R.id.shopcar_btnnull);
        assertEquals(MainActivity.class.getName(), started(cart).getComponent().getClassName());

        // opened again, the empty cart shows the panel at once
        assertEquals(View.GONE, cart(0).findViewById(R.id.shopcaar_relayout).getVisibility());
    }

    /** Waits, without running the main looper, until the server holds `size` cart items and its reply is queued. */
    static void serverCart(int user, int size) throws Exception {
        // Polls every 10 ms, up to 500 times (about 5 s), and returns even if the size never
        // matches; the final 300 ms gives the reply time to be queued.
        for (int i = 0; i < 500 && backend.store.cartOf(user).size() != size; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
    }

    @Test
    public void repliesActOnTheirOwnItemsAfterTheListShifts() throws Exception {
        int user = login("13940050003").getIntValue("user_id");
        for (int product = 1; product <= 5; product++) {
            backend.store.addToCart(user, product, 1);
        }
        ShopCarPager cart = cart(5);
        // Titles are taken before any delete so that the test can later tell which items survived.
        String third = text(row(cart, 2), R.id.shopcar_item_title), fourth = text(row(cart, 3), R.id.shopcar_item_title),
                fifth = text(row(cart, 4), R.id.shopcar_item_title);
        // two deletes: the second row's reply comes after the first row is gone
        row(cart, 0).findViewById(R.id.shopcar_item_btn_del).performClick();
        // The first delete's reply is still queued when row 1, which is still the second item, is
        // deleted.
        serverCart(user, 4);
        row(cart, 1).findViewById(R.id.shopcar_item_btn_del).performClick();
        waitFor("both deletes", () -> cart.list.size() == 3 && backend.store.cartOf(user).size() == 3);
        laidOut((ListView) cart.findViewById(R.id.shopcar_list));
        // The third and fourth items are the ones left, so each reply removed the item it was sent
        // for and not whatever now sat at its old index.
        assertEquals(third, text(row(cart, 0), R.id.shopcar_item_title));
        assertEquals(fourth, text(row(cart, 1), R.id.shopcar_item_title));

        // a delete and a + on the row below it: the + reaches its item where it now is
        row(cart, 0).findViewById(R.id.shopcar_item_btn_del).performClick();
        // The + on row 1 (the fourth item) is pressed after the server has dropped the third item
        // but before that reply is applied.
        serverCart(user, 2);
        row(cart, 1).findViewById(R.id.shopcar_item_btn_jia).performClick();
        // The page's list is read directly, with the quantity compared as the string "2".
        waitFor("both replies", () -> cart.list.size() == 2 && "2".equals(cart.list.get(0).getQuantity()));
        laidOut((ListView) cart.findViewById(R.id.shopcar_list));
        // The server's first item is now the fourth product, at quantity 2, and the fifth follows
        // it on screen.
        assertEquals(2, backend.store.cartOf(user).get(0).getIntValue("quantity"));
        assertEquals(fourth, text(row(cart, 0), R.id.shopcar_item_title));
        assertEquals("2", text(row(cart, 0), R.id.shopcar_item_et_num));
        assertEquals(fifth, text(row(cart, 1), R.id.shopcar_item_title));
    }

    @Test
    public void aCartReloadedOnReturnStartsWithNoSelection() throws Exception {
        int user = login("13940050004").getIntValue("user_id");
        // Product 2 at quantity 1 gives 198.00 once its box is checked.
        backend.store.addToCart(user, 2, 1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopCarPager.class).putExtra("page", 1);
        ActivityController<ShopCarPager> ctl = Robolectric.buildActivity(ShopCarPager.class, in).setup();
        ShopCarPager cart = ctl.get();
        ListView list = cart.findViewById(R.id.shopcar_list);
        waitFor("the cart", () -> list.getAdapter() != null);
        laidOut(list);
        row(cart, 0).findViewById(R.id.shopcar_item_checkbox).performClick();
        assertEquals("198.00", total(cart));
        ListAdapter before = list.getAdapter();
        // A full stop, restart and resume cycle makes the cart reload with a new adapter, which
        // the test detects by comparing adapter identity.
        ctl.pause().stop().restart().start().resume();
        waitFor("the reload", () -> list.getAdapter() != before);
        // After the reload, the total is "0.0" and pay refuses, so no selection carries over.
        assertEquals("0.0", total(cart));
        click(cart, R.id.shopcar_btnpay);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(started(cart));
    }

    @Test
    public void anUnreadableCartReplyOffersARetry() throws Exception {
        int user = login("13940050005").getIntValue("user_id");
        backend.store.addToCart(user, 2, 1);
        // The cart reply is made unreadable, so the error dialog appears; retrying then loads the
        // one item.
        backend.garbled.add("/cart/list");
        ShopCarPager cart = Robolectric.buildActivity(ShopCarPager.class).setup().get();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.retry_no_network_dialog) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("请求数据超时", ((TextView) error.findViewById(R.id.name_title_base)).getText().toString());
        error.findViewById(R.id.retry_no_network_dialog).performClick();
        ListView list = cart.findViewById(R.id.shopcar_list);
        waitFor("the cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
