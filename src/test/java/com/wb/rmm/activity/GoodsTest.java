/*
 * Exercises the category product list and the product page against the test backend's store. The
 * tests edit the store directly to set up cases and read it back to check results. details opens a
 * product page the way the home page does, and floatingButton finds the cart button that lives in
 * a window of its own. listVariants lists or unlists nine combo products so that the facial list
 * spans two pages. Tests that change shared store data put it back in a finally block, so other
 * tests see the usual catalogue even after a failed assertion.
 */
package com.wb.rmm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.pager.ShopCarPager;
import com.wb.rmm.util.HorizontalListView;
import com.wb.rmm.util.SharedPreferencesUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job B4: the product list of a category and a product's page (combos, cart, order now). */
public class GoodsTest extends BackendTest {

    /**
     * Opens a product page with the extras a home-page tap sends: goods_id as a string and
     * goods_type 主页.
     */
    static Product_DetailsActivity details(String productId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Product_DetailsActivity.class);
        in.putExtra("goods_id", productId).putExtra("goods_type", "主页");
        return Robolectric.buildActivity(Product_DetailsActivity.class, in).setup().get();
    }

    /** The floating cart button, a window of its own. */
    static View floatingButton() {
        // The button is added straight to the WindowManager rather than to an activity's layout,
        // so it is searched for among the shadow window manager's views and matched by its text;
        // the result is null when no such view is showing.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TextView && "购物车".equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Lists (1) or unlists again (0) the combo variants of the facial products 1 to 3: 9 more listed products. */
    static void listVariants(int listed) {
        // Among these ids, 102 is the combo that product 1's 5次 tab loads in
        // comboTabReloadsAndIsAddedToCartAndOrdered.
        for (int id : new int[] { 101, 102, 103, 201, 202, 203, 301, 302, 303 }) {
            backend.store.product(id).put("listed", listed);
        }
    }

    @Test
    public void failedPageIsAskedForAgainAndAFailedRefreshKeepsTheList() {
        listVariants(1); // 12 facial products: two pages
        try {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("titleName", "面部护理");
            GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, in).setup().get();
            ListView list = goods.findViewById(R.id.goods_listview);
            AbPullToRefreshView pull = goods.findViewById(R.id.goods_AbPullToRefreshView);
            // Here all is 12, while page 1 shows only 10, so a count equal to all means page 2's
            // rows arrived as well.
            int all = backend.store.listedProducts(1).size();
            waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
            // After a page request to this path fails and is asked for again, the list holds all
            // 12 products, with no rows dropped or doubled.
            failedPageThenAgain(pull, "/product/base-list");
            assertEquals(all, list.getAdapter().getCount());

            failedRefreshThenMore(pull, "/product/base-list"); // page 2 joins page 1
            assertEquals(all, list.getAdapter().getCount());
        } finally {
            // Unlisting again in finally restores the usual facial count for the other tests, even
            // when an assertion above fails.
            listVariants(0);
        }
    }

    @Test
    public void productWithOneComboShowsOneTab() {
        // The store's product object is edited in place so that the page's request sees one combo;
        // the old value is kept to put back in finally.
        JSONObject product = backend.store.product(4);
        Object combos = product.get("combos");
        product.put("combos", JSON.parseArray("[{\"product_id\":4,\"combo_name\":\"单次\"}]"));
        try {
            Product_DetailsActivity page = details("4");
            waitFor("the product", () -> "肩颈舒缓按摩".equals(text(page, R.id.product_details_shop_summary)));
            // The step label is built from the size of the stored steps array, so for example 4
            // steps give 4个步骤.
            assertEquals(product.getJSONArray("steps").size() + "个步骤", text(page, R.id.product_details_step));
            assertEquals("单次", text(page, R.id.product_details_base_meal));
            // With a single combo, only the base tab shows the combo's name and the second tab is
            // hidden.
            assertEquals(View.GONE, page.findViewById(R.id.product_details_meal_1).getVisibility());
        } finally {
            product.put("combos", combos);
        }
    }

    @Test
    public void categoryListPagesAndOpensAProduct() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("titleName", "面部护理");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, in).setup().get();
        ListView list = goods.findViewById(R.id.goods_listview);
        int facial = backend.store.listedProducts(1).size();
        // Without the variants, the facial products fit on page 1, so page 2 below comes back
        // empty.
        waitFor("the facial products", () -> list.getAdapter() != null && list.getAdapter().getCount() == facial);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(withText(row, "深层清洁护理") != null && withText(row, "￥168") != null);

        AbPullToRefreshView pull = goods.findViewById(R.id.goods_AbPullToRefreshView);
        pull.footerLoading(); // page 2 is empty
        // The end-of-list toast marks the empty page, and the unchanged count shows that nothing
        // was appended.
        waitFor("the end of the list", () -> "亲！没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(facial, list.getAdapter().getCount());
        pull.headerRefreshing(); // page 1 again replaces the rows
        // The header view hides once the refresh has finished; the unchanged count shows that page
        // 1 replaced the rows rather than being added to them.
        waitFor("the reload", () -> pull.getHeaderView().getVisibility() == View.GONE);
        assertEquals(facial, list.getAdapter().getCount());

        // Position 1 opens the second listed product, whose id travels as the goods_id string
        // extra along with goods_type 主页.
        list.performItemClick(row, 1, 1);
        Intent open = started(goods);
        assertEquals(Product_DetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.store.listedProducts(1).get(1).getString("product_id"), open.getStringExtra("goods_id"));
        assertEquals("主页", open.getStringExtra("goods_type"));
    }

    @Test
    public void comboTabReloadsAndIsAddedToCartAndOrdered() throws Exception {
        // Logging in first lets the add-to-cart tap reach the backend, instead of showing the
        // login dialog as in loggedOutUserIsAskedToLogInAndNothingIsAdded.
        int user = login("13940040001").getIntValue("user_id");
        Product_DetailsActivity page = details("1");
        waitFor("the product", () -> "￥168".equals(text(page, R.id.product_details_now_price)));
        JSONObject product = backend.store.product(1);
        assertEquals("深层清洁护理", text(page, R.id.product_details_shop_summary));
        assertEquals("总时长60分钟", text(page, R.id.product_details_times));
        assertEquals(product.getJSONArray("steps").size() + "个步骤", text(page, R.id.product_details_step));
        assertEquals(product.getJSONArray("steps").size(),
                ((HorizontalListView) page.findViewById(R.id.product_details_HorizontalListView)).getAdapter().getCount());
        // Product 1 shows its flow as an image and hides the project introduction; the body
        // product in the logged-out test does the opposite.
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_details_flowImage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.product_details_ProjectIntroduction_LL).getVisibility());
        assertTrue(page.findViewById(R.id.product_details_add_shop_car).isShown());
        assertEquals("shell A's order part", false, page.findViewById(R.id.change_to_time).isShown());

        // the "5次" tab loads that combo
        assertEquals("5次", text(page, R.id.product_details_meal_2));
        // The 5次 tab requests product 102, and the page replaces its name and price with the
        // combo's.
        click(page, R.id.product_details_meal_2);
        JSONObject combo = backend.store.product(102);
        waitFor("the combo", () -> combo.getString("name").equals(text(page, R.id.product_details_shop_summary)));
        assertEquals("￥" + combo.get("selling_price"), text(page, R.id.product_details_now_price));

        click(page, R.id.product_details_add_shop_car);
        waitFor("the cart reply", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The cart holds the combo's id 102 rather than product 1's, with quantity 1.
        List<JSONObject> cart = backend.store.cartOf(user);
        assertEquals(1, cart.size());
        assertEquals(102, cart.get(0).getIntValue("product_id"));
        assertEquals(1, cart.get(0).getIntValue("quantity"));

        // Ordering now saves the chosen item as a JSON array under the OrderGoodsBean_Lits
        // preference and starts AppointmentTimeActivity; the saved item carries the combo's id,
        // name and price as strings.
        click(page, R.id.product_details_now_order_btn);
        assertEquals(AppointmentTimeActivity.class.getName(), started(page).getComponent().getClassName());
        OrderGoodsBean item = JSON.parseArray((String) SharedPreferencesUtils.getParam(page, "OrderGoodsBean_Lits", ""),
                OrderGoodsBean.class).get(0);
        assertEquals("102", item.getProductid());
        assertEquals("1", item.getNum());
        assertEquals("5次", item.getSetMeal());
        assertEquals(combo.getString("selling_price"), item.getPrice());

        // The floating button opens ShopCarPager with the page extra 1; the default of 0 would
        // show up here if the extra were missing.
        floatingButton().performClick();
        Intent cartScreen = started(page);
        assertEquals(ShopCarPager.class.getName(), cartScreen.getComponent().getClassName());
        assertEquals(1, cartScreen.getIntExtra("page", 0));
    }

    @Test
    public void loggedOutUserIsAskedToLogInAndNothingIsAdded() {
        Product_DetailsActivity page = details("4"); // a body product (type 2): text flow and project intro
        waitFor("the product", () -> "肩颈舒缓按摩".equals(text(page, R.id.product_details_shop_summary)));
        assertEquals(View.GONE, page.findViewById(R.id.product_details_flowImage).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_details_ProjectIntroduction_LL).getVisibility());
        // The number of carts is read before any tap, so the end of the test can show that the
        // taps added nothing.
        int carts = backend.store.carts.size();

        click(page, R.id.product_details_add_shop_car);
        // Without a login the add button only shows a dialog, whose left button starts
        // QuickLanding.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_iphone_LeftBtn).performClick();
        assertEquals(QuickLanding.class.getName(), started(page).getComponent().getClassName());
        // While logged out, the floating cart button also just shows the login dialog, and no
        // screen is started.
        floatingButton().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(page));
        // settle lets pending backend work finish before the carts are counted, so a late add
        // would still be caught.
        settle();
        assertEquals(carts, backend.store.carts.size());
    }
}
