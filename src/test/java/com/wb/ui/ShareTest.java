/*
 * Drives two WeChat sharing flows against the test backend: the invite screen opened from the home
 * friend tile, and the lucky-money offer on the payment result screen. Each test reads its
 * expected texts from the store's seed under share, clicks a share button, and checks the newest
 * request in WXAPIFactory.sent(). The second test creates its orders directly in the store. It
 * also keeps the tab pager of a MainActivity built before the result screens, so it can check
 * which tab their buttons select.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.BackendTest;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job A15: inviting friends, and the lucky-money share after a payment. */
public class ShareTest extends BackendTest {

    /**
     * Waits until the list of sent requests grows past before, then returns its last entry.
     * Callers must therefore read the size before the click that shares. The cast throws
     * ClassCastException if the newest request is some other BaseReq.
     */
    static SendMessageToWX.Req lastShare(List<BaseReq> sent, int before) {
        waitFor("the share", () -> sent.size() > before);
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    @Test
    public void theInviteTileSharesTheUsersLinkToWeChat() throws Exception {
        int user = login("13715000001").getIntValue("user_id");
        Intent intent = BrowseTest.tile(BrowseTest.home(), R.id.friend);
        ShareFriends share = Robolectric.buildActivity(ShareFriends.class, intent).setup().get();
        JSONObject invite = backend.store.seed.getJSONObject("share").getJSONObject("customer");
        // The screen fills its texts after the backend answers, so the test waits for the remark
        // before it checks the content.
        waitFor("the invitation", () -> invite.getString("remark").equals(text(share, R.id.remark)));
        assertEquals(invite.getString("content"), text(share, R.id.shart_content));

        List<BaseReq> sent = WXAPIFactory.sent();
        int before = sent.size();
        click(share, R.id.shareFrendsBtn);
        SendMessageToWX.Req req = lastShare(sent, before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(invite.getString("title"), req.message.title);
        assertEquals(invite.getString("desc"), req.message.description);
        // The backend builds this link by putting the user's id in place of {user_id} in the
        // seeded link.
        assertEquals(backend.baseUrl() + "/invite/" + user, req.message.mediaObject.webpageUrl);
    }

    @Test
    public void afterAPaidOrderTheLuckyMoneyIsSharedAndTheButtonsSwitchTabs() throws Exception {
        String mobile = "13715000002";
        int user = login(mobile).getIntValue("user_id");
        int address = BookingTest.address(user, mobile);
        // Both orders are booked three days ahead for beautician 3, with payment 1, device "2" and
        // one unit of product 1. The arguments follow the order that ApiA's /order/create passes
        // to Store.createOrder. Only the first order is then marked paid.
        LocalDate d = LocalDate.now().plusDays(3);
        JSONObject paid = backend.store.createOrder(user, address, at(d, "18:00"), 3, 1, "2",
                JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
        backend.store.paidByNumber(paid.getString("number")); // the payment provider's notice
        JSONObject unpaid = backend.store.createOrder(user, address, at(d, "19:30"), 3, 1, "2",
                JSON.parseArray("[{\"product_id\":1,\"quantity\":1}]"), null, 0);
        MainActivity main = BrowseTest.home();
        ViewPager tabs = main.findViewById(64);
        BookingTest.pool("uSuccesPay", paid.getString("order_id")); // as ConfirmOrder leaves it
        app().setmystatus("1");

        SuccessPayment done = Robolectric.buildActivity(SuccessPayment.class, new Intent().putExtra("code", "0")).setup().get();
        // Waiting for a dialog that has show_number tells the offer apart from any dialog shown
        // while loading.
        waitFor("the lucky money", () -> ShadowDialog.getLatestDialog().findViewById(R.id.show_number) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        JSONObject lucky = backend.store.seed.getJSONObject("share").getJSONObject("lucky");
        // With a seeded quantity of 3, for example, the expected text is 恭喜获得3个优惠劵.
        assertEquals("恭喜获得" + lucky.getIntValue("quantity") + "个优惠劵",
                ((TextView) offer.findViewById(R.id.show_number)).getText().toString());
        List<BaseReq> sent = WXAPIFactory.sent();
        int before = sent.size();
        offer.findViewById(R.id.show_log_frieder).performClick();
        SendMessageToWX.Req req = lastShare(sent, before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(lucky.getString("title"), req.message.title);
        assertEquals(backend.baseUrl() + "/lucky/" + paid.getString("number"), req.message.mediaObject.webpageUrl);
        click(done, R.id.viewOrder);
        // viewOrder switches the pager of the MainActivity built earlier to item 2.
        assertEquals("the orders tab", 2, tabs.getCurrentItem());

        // This order is still in status 0, and for that status ApiA's lucky-money endpoint answers
        // with quantity 0.
        BookingTest.pool("uSuccesPay", unpaid.getString("order_id"));
        SuccessPayment nothing = Robolectric.buildActivity(SuccessPayment.class, new Intent().putExtra("code", "0")).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(offer, loading);
        waitFor("the server's answer", () -> !loading.isShowing());
        // Once the loading dialog is gone, no newer dialog may have followed it, so the unpaid
        // order gets no offer.
        assertSame("nothing to share for an unpaid order", loading, ShadowDialog.getLatestDialog());
        click(nothing, R.id.backHome);
        assertEquals("the home tab", 0, tabs.getCurrentItem());
    }
}
