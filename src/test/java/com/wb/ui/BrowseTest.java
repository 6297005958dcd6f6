/*
 * Tests browsing with the backend from BackendTest: a category list that pages, reloads and
 * survives a failed page; a service's page and its cart button; and the login required to add to
 * the cart. home() and tile() are shared with BookingTest. home() loads the home tab with Beijing
 * as the city, and tile() clicks a tile and returns the intent it started, so the caller can build
 * the next activity.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job A4: the services of a category, a service's page and its cart button. */
public class BrowseTest extends BackendTest {

    /** The home tab in Beijing, once its tiles have loaded. */
    static MainActivity home() {
        ((MyAppliaction) RuntimeEnvironment.getApplication()).setadreesCity("北京市");
        // The city is set on the application before the activity is built, so home loads with
        // Beijing already chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready means the loading text is gone and the city label shows Beijing.
        waitFor("the tiles", () -> withText(main.findViewById(R.id.homeRly), "正在加载") == null
                && "北京市".equals(text(main, R.id.citytv)));
        return main;
    }

    static Intent tile(MainActivity main, int id) {
        click(main, id);
        return started(main);
    }

    @Test
    public void categoryPagesToAServiceThatGoesIntoTheCart() throws Exception {
        int user = login("13704000001").getIntValue("user_id");
        Intent intent = tile(home(), R.id.facial);
        BeautyList list = Robolectric.buildActivity(BeautyList.class, intent).setup().get();
        PullToRefreshListView pull = list.findViewById(R.id.beautyLv);
        ListView rows = pull.getRefreshableView();
        // the list starts with the pull header row: 1 + the 3 facial services
        waitFor("the facial services", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("面部护理", text(list, R.id.beautyName));
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.beauty_item_name);
        assertEquals("深层清洁护理", name.getText().toString());

        rows.setSelection(rows.getCount() - 1); // scrolled to the end, then pulled up
        settle();
        pull(pull, false); // page 2 is empty: nothing is added twice
        waitFor("page 2", () -> !pull.isRefreshing());
        // Still 4 rows: an empty page adds nothing.
        assertEquals(4, rows.getAdapter().getCount());
        // The wrapped adapter is kept so that the reload can be shown to replace it.
        ListAdapter first = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        rows.setSelection(0);
        settle();
        pull(pull, true); // back to page 1, the list is replaced
        waitFor("the reload", () -> !pull.isRefreshing());
        assertNotSame(first, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter());
        assertEquals(4, rows.getAdapter().getCount());
        rows.setSelection(rows.getCount() - 1);
        settle();
        failedPullEnds(pull, "/api/product/list"); // a page that fails ends the pull too
        // Clears the failing paths so that the requests that follow succeed.
        backend.failing.clear();

        rows.performItemClick(null, 1, 1);
        intent = started(list);
        assertEquals(OrderDetails.class.getName(), intent.getComponent().getClassName());
        OrderDetails detail = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        JSONObject product = backend.store.product(1);
        waitFor("the service", () -> "168".equals(text(detail, R.id.beautyPrics)));
        assertEquals("深层清洁护理", text(detail, R.id.order_name));
        // order_price shows 198, while the price shown as beautyPrics is the selling price of 168.
        assertEquals("198", text(detail, R.id.order_price));
        assertEquals("服务时长60分钟", text(detail, R.id.order_time));
        // One recycler item per step of the stored product.
        assertEquals(product.getJSONArray("steps").size(),
                ((RecyclerView) detail.findViewById(R.id.or_recycler_view)).getAdapter().getItemCount());
        assertEquals(product.getString("intro"), text(detail, R.id.introTv));
        waitFor("the cart count", () -> "0".equals(text(detail, R.id.shop_number)));
        settle(); // the page asks for the count twice: a late reply would overwrite the new count

        click(detail, R.id.addShopCar);
        waitFor("the new cart count", () -> "1".equals(text(detail, R.id.shop_number)));
        assertEquals(1, backend.store.cartCount(user));
        assertEquals(1, backend.store.cartOf(user).get(0).getIntValue("product_id"));

        click(detail, R.id.detailShop);
        assertEquals(ShoppingCart.class.getName(), started(detail).getComponent().getClassName());
    }

    @Test
    public void addingToTheCartNeedsALogin() throws Exception {
        // Seeds config only; no user is logged in.
        seedConfig();
        BookingTest.pool("uBeautyId", "2", "uNear", "near"); // as the product tile and BeautyList leave it
        OrderDetails detail = Robolectric.buildActivity(OrderDetails.class).setup().get();
        waitFor("the service", () -> "198".equals(text(detail, R.id.beautyPrics)));
        click(detail, R.id.addShopCar);
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
        settle();
        // After settling, the cart count stays 0 because nothing was added.
        assertEquals("0", text(detail, R.id.shop_number));
    }
}
