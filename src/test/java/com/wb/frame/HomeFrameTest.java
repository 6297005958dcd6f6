/*
 * Drives MainActivity's home tab against the test backend: which city name reaches the city label
 * and the application's city id, and which screen each home tile starts. Each test sets the
 * located city on the application before building the activity, because setup reads it. The
 * backend answers asynchronously, so the tests wait on view or application state rather than
 * asserting at once. A test that edits the backend's store restores it in a finally block so later
 * tests see the seeded data.
 */
package com.wb.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.BeautyList;
import com.wb.ui.BeautyPackages;
import com.wb.ui.LoginActivity;
import com.wb.ui.SelectCity;
import com.wb.ui.ShareFriends;
import com.wb.ui.TechniciansOrders;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job A3: the home tab's city and tiles. */
public class HomeFrameTest extends BackendTest {

    /**
     * Taps the tile and returns the class name of the intent that tap started, for comparison with
     * a screen's class; a tap that starts nothing makes this throw instead of returning.
     */
    private static String opens(MainActivity main, int tile) {
        click(main, tile);
        return started(main).getComponent().getClassName();
    }

    @Test
    public void locatedCityAndTilesOpenTheirScreens() throws Exception {
        // The config is seeded and the located city is set before the activity is built, since
        // both are read during setup.
        seedConfig();
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        app.setadreesCity("上海市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = main.findViewById(R.id.citytv);
        waitFor("the city", () -> city.getText().toString().equals("上海市"));
        // The city id must equal the store's id for 上海市, which shows the located name was matched
        // against the served city list rather than only copied to the label.
        assertEquals(backend.store.cityByName("上海市").getString("city_id"), app.getcityId());
        // The tiles count as loaded only when the loading text is gone and the seventh tile's
        // image has a drawable.
        waitFor("the tiles", () -> withText(main.findViewById(R.id.homeRly), "正在加载") == null
                && ((ImageView) main.findViewById(R.id.officeservicesIv)).getDrawable() != null);

        assertEquals(BeautyList.class.getName(), opens(main, R.id.facial));
        // The facial tile leaves its list parameters in DataPool; the pool is opened around the
        // reads and closed afterwards.
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        assertEquals("面部护理", pool.findTitleName());
        assertEquals("/product/list", pool.findRequestId());
        assertEquals("productTypeId=1", pool.findHoneId());
        assertEquals("near", pool.findNear());
        pool.closePool();
        assertEquals(BeautyPackages.class.getName(), opens(main, R.id.treatment));
        // Before login, the therapist and friend tiles both lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.mytherapist));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.friend));

        // After login the same therapist tile opens TechniciansOrders, and it rewrites the pool's
        // near value from "near" to "beauty".
        login("13900000301");
        assertEquals(TechniciansOrders.class.getName(), opens(main, R.id.mytherapist));
        pool.openPool();
        assertEquals("beauty", pool.findNear());
        pool.closePool();
        assertEquals(ShareFriends.class.getName(), opens(main, R.id.friend));
    }

    @Test
    public void aLocatedCityThatIsNotServedFallsBackToBeijing() {
        seedConfig();
        // 广州市 is not in the served list, so the id falls back to "1" and the stored name is
        // replaced with 北京市.
        app().setadreesCity("广州市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the fallback", () -> "1".equals(app().getcityId()));
        assertEquals("北京市", app().getadreesCity());
        // Tapping the city label opens SelectCity, whose list must still fill.
        click(main, R.id.citytv);
        SelectCity select = open(SelectCity.class, started(main));
        ListView list = select.findViewById(R.id.cityLv);
        waitFor("the cities", () -> list.getAdapter() != null);
    }

    @Test
    public void aShortTileListShowsTheReloadViewAndOpensNothing() {
        // A copy of the tiles is kept so the finally block can put the full list back.
        List<JSONObject> tiles = new ArrayList<>(backend.store.navigate);
        synchronized (backend.store) {
            // Index 6 is the seventh tile, so six tiles remain, and the home tab shows the reload
            // view instead of the tiles.
            backend.store.navigate.remove(6);
        }
        try {
            app().setadreesCity("上海市");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("the reload view", () -> withText(main.findViewById(R.id.homeRly), "点击屏幕重新加载") != null);
            click(main, R.id.officeservices); // the seventh tile, which the list lacks
            // The tile with no entry starts no activity.
            assertNull(started(main));
        } finally {
            // The list is restored under the same monitor, even when an assertion failed.
            synchronized (backend.store) {
                backend.store.navigate.clear();
                backend.store.navigate.addAll(tiles);
            }
        }
    }

    @Test
    public void aRefusedCityListFallsBackToBeijingAndShowsTheReloadView() {
        // With the city list refused, the located 上海市 cannot be matched, so the id still falls
        // back to "1" and SelectCity shows the reload view.
        backend.refusing.add("/api/city/list");
        app().setadreesCity("上海市");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the fallback", () -> "1".equals(app().getcityId()));
        SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();
        waitFor("the reload view", () -> withText(select.findViewById(R.id.cityRly), "点击屏幕重新加载") != null);
    }

    @Test
    public void withoutALocatedCityTheChosenCityShows() {
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        // With no located city set, the application reports "失败", and MainActivity then starts
        // SelectCity for a result.
        assertEquals("失败", app.getadreesCity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectCity.class.getName(), pick.getComponent().getClassName());

        SelectCity select = Robolectric.buildActivity(SelectCity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.cityLv);
        waitFor("the cities", () -> list.getAdapter() != null);
        // The row index is looked up in the store's city order, which the adapter rows are
        // expected to follow; without a 上海市 entry this loop runs off the end of the list.
        int shanghai = 0;
        while (!backend.store.cities.get(shanghai).getString("name").equals("上海市")) {
            shanghai++;
        }
        list.performItemClick(list.getAdapter().getView(shanghai, null, list), shanghai, shanghai);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Robolectric does not pass SelectCity's result back by itself, so it is delivered by hand
        // and the main looper is idled to run the handler.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市", ((TextView) main.findViewById(R.id.citytv)).getText().toString());
        assertEquals(backend.store.cityByName("上海市").getString("city_id"), app.getcityId());
    }
}
