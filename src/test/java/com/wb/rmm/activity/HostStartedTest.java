/*
 * Opens screens and a receiver that other parts of the app start, and checks what each one shows
 * or starts. These are the pay result screen for both results, the product web page, the sliding
 * menu host and the WeChat refresh broadcast. payResult builds the result screen from its
 * Pay_Result extra, and text reads its message.
 */
package com.wb.rmm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.BackendTest;
import com.wb.rmm.R;
import com.wb.rmm.third_party_util.SlidingMenuMethod;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job B12: screens and receivers that other parts start (pay result, web page, menu, WeChat). */
public class HostStartedTest extends BackendTest {

    /**
     * The Pay_Result extra chooses the message and, for 支付失败, also the hint dialog.
     */
    private static PayResult_Activity payResult(String result) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayResult_Activity.class);
        i.putExtra("Pay_Result", result);
        return Robolectric.buildActivity(PayResult_Activity.class, i).setup().get();
    }

    private static String text(PayResult_Activity screen) {
        return ((TextView) screen.findViewById(R.id.PayResult_tv)).getText().toString();
    }

    @Test
    public void payResultShowsSuccessOrFailureAndLeaves() {
        PayResult_Activity ok = payResult("支付成功");
        assertEquals("恭喜您，订单支付成功", text(ok));
        // A successful payment shows no dialog; the hint dialog checked later appears only on
        // failure.
        assertNull(ShadowDialog.getLatestDialog());
        // Going to the orders starts MyOrderActivity and finishes the result screen.
        click(ok, R.id.PayResult_GoOrder);
        assertEquals(MyOrderActivity.class.getName(), started(ok).getComponent().getClassName());
        assertTrue(ok.isFinishing());

        // A booking-flow screen behind the result: 返回首页 closes it too.
        Intent goodsIntent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        goodsIntent.putExtra("titleName", "面部护理");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, goodsIntent).setup().get();
        // settle lets the goods list's first load finish, so that screen is open beneath the
        // result screen created next.
        settle();
        PayResult_Activity failed = payResult("支付失败");
        assertEquals("很抱歉，您的订单支付失败", text(failed));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.dialog_order_hint_Btn).performClick();
        assertFalse(hint.isShowing());
        // 返回首页 finishes both the result screen and the goods screen opened before it, and starts
        // no new screen.
        click(failed, R.id.PayResult_GoBackMain);
        assertTrue(failed.isFinishing());
        assertTrue(goods.isFinishing());
        assertNull(started(failed));
    }

    @Test
    public void webViewLoadsTheGivenPageAndBlocksLinks() {
        String url = backend.baseUrl() + "/files/product-intro.html";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Product_DetailsInfoWebView.class);
        i.putExtra("weburl", url);
        Product_DetailsInfoWebView screen = Robolectric.buildActivity(Product_DetailsInfoWebView.class, i).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.product_webview);
        // The URL from the weburl extra is loaded exactly as given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // shouldOverrideUrlLoading returning true for a different link means the WebView does not
        // navigate to it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.baseUrl() + "/other"));
    }

    @Test
    public void slidingMenuToggles() {
        SlidingMenuMethod screen = Robolectric.buildActivity(SlidingMenuMethod.class).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // SlidingMenu takes over the content view, so it is the first child of
        // android.R.id.content; the toggle button is then found by its text.
        SlidingMenu menu = (SlidingMenu) content.getChildAt(0);
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, "toggle", View.FIND_VIEWS_WITH_TEXT);
        View toggle = found.get(0);
        assertFalse(menu.isMenuShowing());
        toggle.performClick();
        assertTrue(menu.isMenuShowing());
        toggle.performClick();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void appRegisterRegistersWithWeChat() {
        // The WeChat refresh action reaches the app's registered receiver, which registers the app
        // id with WXAPIFactory.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Broadcasts are delivered on the main looper, so it is idled before the registered id is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WX_APP_ID_PLACEHOLDER", WXAPIFactory.registeredAppId());
    }
}
