/*
 * Checks the cart tab of MainActivity and the ShoppingCart screen against carts placed on the
 * server before each screen starts. Each test logs in a fresh mobile, fills its cart through the
 * store, builds the screen and waits for the expected row count before touching it. Edits are
 * confirmed both in the displayed total and in quantities read back from the store. Rows exist
 * only after the list is laid out on a full-size screen, so every row lookup lays it out first.
 * Failure cases make the store fail or refuse the cart-list path and look for the reload text.
 */
package com.wb.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.ui.Appointment;
import com.wb.ui.ShoppingCart;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job A7: the cart tab (ShoppingFrame), the ShoppingCart screen and their rows (ShopAdapter). */
public class CartTest extends BackendTest {
    /**
     * Set by tab() and read by started(main) after checkout, so tab() must run first.
     */
    private MainActivity main;

    /** Logs a new user in with these (product id, quantity) pairs in the cart on the server. */
    private static int cart(String mobile, int... productAndQuantity) throws Exception {
        int uid = login(mobile).getIntValue("user_id");
        // Arguments go in pairs: cart(m, 1, 2, 4, 1) puts product 1 twice and product 4 once.
        for (int i = 0; i < productAndQuantity.length; i += 2) {
            backend.store.addToCart(uid, productAndQuantity[i], productAndQuantity[i + 1]);
        }
        return uid;
    }

    /** The cart tab of a freshly started MainActivity once it has loaded (0 rows: its empty view). */
    private View tab(int rows) {
        // Each call starts a new MainActivity and replaces main.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.arry.get(1).getView();
        ListView lv = tab.findViewById(R.id.shopLv);
        // An empty cart is recognised by the shoping_rly view becoming visible rather than by a
        // row count.
        waitFor("the cart list", () -> rows == 0
                ? tab.findViewById(R.id.shoping_rly).getVisibility() == View.VISIBLE
                : lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return tab;
    }

    private static View row(View screen, int i) {
        // The list is laid out again on each call, so the row is whatever child sits at that
        // position now; after a delete, index 0 is the remaining row.
        return laidOut((ListView) screen.findViewById(R.id.shopLv)).getChildAt(i);
    }

    private static boolean checked(View screen, int i) {
        return ((CheckBox) row(screen, i).findViewById(R.id.shop_select)).isChecked();
    }

    private static String total(View screen) {
        return ((TextView) screen.findViewById(R.id.priceNumber)).getText().toString();
    }

    private static int quantityOnServer(int uid, int productId) {
        // Holds the store's lock while its cart is read, so no request handled on another thread
        // changes it mid-loop.
        synchronized (backend.store) {
            for (JSONObject c : backend.store.cartOf(uid)) {
                if (c.getIntValue("product_id") == productId) {
                    return c.getIntValue("quantity");
                }
            }
            // A product absent from the cart counts as quantity 0, which is how the delete is
            // detected.
            return 0;
        }
    }

    @Test
    public void cartTabSelectsEditsDeletesAndChecksOut() throws Exception {
        // Totals follow from these prices: 2 × 168 + 158 = 494.
        int uid = cart("13800007001", 1, 2, 4, 1); // 168 × 2 and 158 × 1
        View tab = tab(2);
        ListView lv = tab.findViewById(R.id.shopLv);
        assertEquals("494.0", total(tab));
        assertTrue("a loaded cart is all selected", checked(tab, 0));

        // Clicking row 0 deselects product 1, leaving 158.
        lv.performItemClick(row(tab, 0), 0, 0);
        assertEquals("158.0", total(tab));
        assertFalse(checked(tab, 0));
        // The bar's own shop_select acts as select all, restoring 494.
        tab.findViewById(R.id.shopBar).findViewById(R.id.shop_select).performClick(); // select all
        assertEquals("494.0", total(tab));
        assertTrue(checked(tab, 0));

        row(tab, 1).findViewById(R.id.shop_add).performClick();
        // + on product 4 makes it 2 × 158: 336 + 316 = 652; the wait covers both the server update
        // and the redrawn total.
        waitFor("+ on the server", () -> quantityOnServer(uid, 4) == 2 && total(tab).equals("652.0"));
        row(tab, 0).findViewById(R.id.shop_remove).performClick();
        // − on product 1 leaves 168 + 316 = 484.
        waitFor("− on the server", () -> quantityOnServer(uid, 1) == 1 && total(tab).equals("484.0"));
        assertEquals("1", ((TextView) row(tab, 0).findViewById(R.id.shop_quantity)).getText().toString());

        row(tab, 1).findViewById(R.id.shop_item_dele).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After product 4 is deleted, only product 1 at 168 remains.
        waitFor("the delete", () -> quantityOnServer(uid, 4) == 0 && lv.getAdapter().getCount() == 1);
        assertEquals("168.0", total(tab));

        // The items and flags checkout stored in DataPool are read back after Appointment has been
        // started.
        tab.findViewById(R.id.startPay).performClick();
        Intent next = started(main);
        assertEquals(Appointment.class.getName(), next.getComponent().getClassName());
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        JSONArray picked = JSON.parseArray(pool.findShopArry());
        assertEquals("near", pool.findNear());
        assertEquals("0", pool.findPaCode());
        pool.closePool();
        assertEquals(1, picked.size());
        assertEquals(1, picked.getJSONObject(0).getIntValue("product_id"));
        assertEquals(1, picked.getJSONObject(0).getIntValue("quantity"));
    }

    @Test
    public void emptyCartShowsItsEmptyView() throws Exception {
        cart("13800007002");
        View tab = tab(0);
        assertEquals(View.GONE, tab.findViewById(R.id.shopRly).getVisibility());
    }

    @Test
    public void singlePurchaseItemAloneIsRefused() throws Exception {
        // Both rows load selected; the click on row 1 deselects it, leaving one item selected.
        cart("13800007003", 3, 1, 1, 1); // product 3 is single-purchase only
        ShoppingCart screen = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ListView lv = screen.findViewById(R.id.shopLv);
        waitFor("the cart list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(row(root, 1), 1, 0);

        // With that single item checkout is refused by a toast and starts nothing.
        click(screen, R.id.startPay);
        assertEquals("不可单点", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));

        // A second click selects row 1 again, and checkout then proceeds to Appointment.
        lv.performItemClick(row(root, 1), 1, 0);
        click(screen, R.id.startPay);
        assertEquals(Appointment.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void aFailedSwipeRefreshStopsItsSpinner() throws Exception {
        cart("13800007005", 1, 1);
        View tab = tab(1);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe);
        // Only the list path fails; the pull itself reaches the layout normally.
        backend.failing.add("/api/cart/list");
        pull(swipe, true);
        // The spinner is on right after the pull, before any request has gone out.
        assertTrue(swipe.isRefreshing());
        // The swipe's refresh starts at the end of the spinner's animation, which nothing draws here.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
        waitFor("the reload view", () -> withText(tab.findViewById(R.id.shopRly), "点击屏幕重新加载") != null);
        // Checked only once the reload text is shown, so the failed reply has been handled.
        assertFalse("the spinner has stopped", swipe.isRefreshing());
    }

    @Test
    public void aRefusedCartListShowsTheReloadView() throws Exception {
        cart("13800007006", 1, 1);
        // Refusal is set before the screen starts, so its first load already meets it.
        backend.refusing.add("/api/cart/list");
        ShoppingCart screen = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        waitFor("the reload view", () -> withText(screen.findViewById(R.id.shopcarRly), "点击屏幕重新加载") != null);
    }

    /** ShopAdapter's edits in ShoppingCart tell the tab, which reloads the cart. */
    @Test
    public void editInShoppingCartReloadsTheTab() throws Exception {
        int uid = cart("13800007004", 1, 1);
        View tab = tab(1);
        assertEquals("168.0", total(tab));

        ShoppingCart screen = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ListView lv = screen.findViewById(R.id.shopLv);
        waitFor("the cart list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        row(root, 0).findViewById(R.id.shop_add).performClick();
        // 336 = 2 × 168, shown on the tab only after it reloads, though the edit was made on the
        // other screen.
        waitFor("the tab to reload", () -> quantityOnServer(uid, 1) == 2 && total(tab).equals("336.0"));
    }
}
