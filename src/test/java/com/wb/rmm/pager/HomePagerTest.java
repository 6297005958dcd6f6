/*
 * Drives the home tab activity in Robolectric against the test backend, checking the city in its
 * title and the three tiles under it. Location is fed through the system property
 * "rmm.location.city", and the main looper is advanced so the delayed location step picks it up.
 * The first test follows a located city into DredgeCityActivity and then back, where a city picked
 * from the list replaces the located one. The other tests cover the tile intents and the login
 * prompt, the city list's own loading dialog with a retry after an unreadable reply, and a home
 * tab destroyed before any fix arrives.
 */
package com.wb.rmm.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.activity.DredgeCityActivity;
import com.wb.rmm.activity.GoodsActivity;
import com.wb.rmm.activity.MyTechnician_Activity;
import com.wb.rmm.activity.QuickLanding;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job B2: the home tab's city (located or chosen) and its three tiles. */
public class HomePagerTest extends BackendTest {

    /**
     * Reads the city label in the title bar, which every city assertion compares against.
     */
    private static String city(HomePager home) {
        return ((TextView) home.findViewById(R.id.homepager_title_city)).getText().toString();
    }

    @Test
    public void locatedCityReachesTheCityListAndAChosenCityWins() {
        ActivityController<HomePager> controller = Robolectric.buildActivity(HomePager.class).setup();
        HomePager home = controller.get();
        // Before the location property is set, the label reads 北京市.
        assertEquals("北京市", city(home));

        click(home, R.id.homepager_title_RL);
        Intent toCities = started(home);
        assertEquals(DredgeCityActivity.class.getName(), toCities.getComponent().getClassName());
        ActivityController<DredgeCityActivity> cityScreen = Robolectric.buildActivity(DredgeCityActivity.class, toCities).setup();
        DredgeCityActivity cities = cityScreen.get();
        ListView list = (ListView) cities.findViewById(R.id.DredgeCityActivity_listview);
        // The list gets its adapter only once the cities reply arrives, so the test waits for it;
        // after that there is one row per city in the store.
        waitFor("the open cities", () -> list.getAdapter() != null);
        assertEquals(backend.store.cities.size(), list.getAdapter().getCount());

        // A fix that arrives later shows on the home tab and, through its broadcast, on the list.
        System.setProperty("rmm.location.city", "广州市");
        // Six seconds of looper time let the delayed location step read the property just set, and
        // the new city then appears on both the home tab and the city screen's located-city view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("广州市", city(home));
        TextView located = (TextView) cities.findViewById(R.id.DredgeCityActivity_GpsLocationCity);
        assertEquals("广州市", located.getText().toString());

        // Finds the store index of 上海市, which is also its row position because rows follow store
        // order; if the city were missing, get would throw IndexOutOfBoundsException.
        int i = 0;
        while (!"上海市".equals(backend.store.cities.get(i).getString("name"))) {
            i++;
        }
        // Clicking row i with a freshly built row view chooses that city, and the city screen then
        // finishes itself.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        assertTrue(cities.isFinishing());
        cityScreen.pause().stop().destroy();
        // Once the city screen is destroyed, no receiver for "rmm.broadcast.action" is left, so
        // its registration ends with the screen.
        assertFalse(shadowOf(home.getApplication()).hasReceiverForIntent(new Intent("rmm.broadcast.action")));
        // Pausing and resuming makes home read the city again, and the chosen 上海市 now overrides
        // the located 广州市.
        controller.pause().resume();
        assertEquals("上海市", city(home));
    }

    @Test
    public void tilesOpenGoodsAndTheTechnicianTileNeedsALogin() throws Exception {
        HomePager home = Robolectric.buildActivity(HomePager.class).setup().get();
        // Tiles 1 and 2 both open GoodsActivity and differ only in the "titleName" extra: 面部护理 and
        // 身体护理.
        click(home, R.id.homepager_img1);
        Intent face = started(home);
        assertEquals(GoodsActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("面部护理", face.getStringExtra("titleName"));
        click(home, R.id.homepager_img2);
        assertEquals("身体护理", started(home).getStringExtra("titleName"));

        // While logged out, tile 3 shows a prompt and starts nothing; the prompt's left button
        // opens QuickLanding and closes the prompt.
        click(home, R.id.homepager_img3);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(null, started(home));
        ask.findViewById(R.id.dialog_iphone_LeftBtn).performClick();
        assertEquals(QuickLanding.class.getName(), started(home).getComponent().getClassName());
        assertFalse(ask.isShowing());

        // After a login, the same tile opens MyTechnician_Activity directly.
        login("13910010001");
        click(home, R.id.homepager_img3);
        assertEquals(MyTechnician_Activity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void theCityListLoadsWithItsOwnDialogAndAnUnreadableReplyOffersARetry() {
        HomePager home = Robolectric.buildActivity(HomePager.class).setup().get();
        // The login prompt is shown and closed first so that the city screen's loading dialog can
        // be found as the next entry in the shown-dialogs list.
        click(home, R.id.homepager_img3);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.onBackPressed(); // the login prompt goes with back
        // Marks the cities path so that its reply cannot be parsed, which leads to the error
        // dialog.
        backend.garbled.add("/address/get-cities");
        click(home, R.id.homepager_title_RL);
        ActivityController<DredgeCityActivity> screen = Robolectric.buildActivity(DredgeCityActivity.class, next(home)).setup();
        DredgeCityActivity cities = screen.get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog loading = shown.get(shown.indexOf(ask) + 1);
        // The loading dialog's base context is the city screen, so the dialog belongs to that
        // screen and not to home.
        assertSame(cities, ((ContextWrapper) loading.getContext()).getBaseContext());

        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.retry_no_network_dialog) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("请求数据超时", ((TextView) error.findViewById(R.id.name_title_base)).getText().toString());
        // Retrying on the error dialog fetches again, and the full list then appears.
        error.findViewById(R.id.retry_no_network_dialog).performClick();
        ListView list = (ListView) cities.findViewById(R.id.DredgeCityActivity_listview);
        waitFor("the open cities", () -> list.getAdapter() != null);
        assertEquals(backend.store.cities.size(), list.getAdapter().getCount());
        screen.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeAnyCityStopsTheLocation() {
        // The home tab is created and fully destroyed before any location fix arrives.
        Robolectric.buildActivity(HomePager.class).setup().pause().stop().destroy();
        System.setProperty("rmm.location.city", "广州市");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The static city is still 北京市 after the fix time has passed, so destroying the tab
        // stopped the location step.
        assertEquals("北京市", HomePager.LoctionCity);
    }
}
