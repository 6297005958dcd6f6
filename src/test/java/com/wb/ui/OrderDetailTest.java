/*
 * Tests ProductDetails, the order detail screen, against the test backend, together with the
 * screens it starts: ChangeTime, ChangeBeauty and Evaluation. Each test logs in a fresh mobile
 * number and creates an order directly in the backend store, marking it paid or finished there
 * when needed. It then opens the detail with open(), clicks through it and checks both the screen
 * and the store's copy of the order. Started screens are built by hand from the intent the shadow
 * activity recorded. Their results are handed back with receiveResult, so the caller's refresh can
 * be checked.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.BackendTest;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Job A11: the order detail (ProductDetails) and its actions: call, cancel, pay, change, review, share. */
public class OrderDetailTest extends BackendTest {
    /**
     * Shared by all tests of the class and never reset, so each laterOrder call gets a day offset
     * one greater than the last, and no two such orders share a day.
     */
    private static int day = 200;

    /** An order (payment 1 WeChat, 2 Alipay) a day of its own far ahead. */
    private static JSONObject laterOrder(int user, int payment) throws Exception {
        // The offset is in seconds. The first call gives 200 * 86400 + 420 = 17280420, which is
        // 200 days and 7 minutes ahead; the next call gives 201 days and 7 minutes.
        return orderAhead(user, payment, day++ * 86400L + 7 * 60);
    }

    private static JSONObject paid(JSONObject o) {
        // Marks the order paid directly in the store by its number and returns the same object, so
        // calls chain as paid(laterOrder(...)).
        backend.store.paidByNumber(o.getString("number"));
        return o;
    }

    /** Opens the detail as the orders tab does (order id in the app's uid) and waits for it. */
    private static ProductDetails open(JSONObject o) {
        ((MyAppliaction) RuntimeEnvironment.getApplication()).setId(o.getString("order_id"));
        // The id is set before the activity is built, and the wait on the displayed number
        // confirms that the asynchronous load used it.
        ProductDetails d = Robolectric.buildActivity(ProductDetails.class).setup().get();
        waitFor("order detail", () -> text(d, R.id.product_number).equals(o.getString("number")));
        return d;
    }

    private static int status(JSONObject o) {
        // Reads the live status from the store rather than from the snapshot passed in, which was
        // taken when the order was created.
        return backend.store.order(o.getIntValue("order_id")).getIntValue("status");
    }

    /** Clicks the positive button of the confirmation dialog on screen. */
    private static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails if a different dialog is on top, because the message is checked before the
        // positive button is pressed; settle then lets the resulting request finish.
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        // Peeks first so that waiting does not consume the record, then takes it, so a second call
        // sees only the next start.
        waitFor("a screen started", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void showsAnOrderCallsTheBeauticianAndCancelsWhenUnpaid() throws Exception {
        int user = login("13800001101").getIntValue("user_id");
        JSONObject o = laterOrder(user, 1);
        List<String> updates = new ArrayList<>();
        // Counts local broadcasts of the update action; cancelling must send exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getAction());
            }
        }, new IntentFilter("com.nearby.update"));

        ProductDetails d = open(o);
        assertEquals("待支付", text(d, R.id.proucStutasName));
        assertEquals("微信支付", text(d, R.id.paymentManner));
        assertEquals("168.00", text(d, R.id.productPrics));
        assertEquals(1, ((ListView) d.findViewById(R.id.productLv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.product_no_con).getVisibility());
        assertTrue(d.findViewById(R.id.productScroll).isShown());
        assertFalse("shell B's product and its buttons", d.findViewById(R.id.product_details_add_shop_car).isShown());

        click(d, R.id.contactPhone);
        Intent dial = started(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + backend.store.beautician(4).getString("mobile"), dial.getData().toString());

        // Cancelling an unpaid order needs a single confirmation, after which the screen finishes
        // and the stored status becomes 10.
        click(d, R.id.change_to_esc);
        confirm("您确认要取消订单么");
        waitFor("cancelled", d::isFinishing);
        assertEquals(10, status(o));
        assertEquals(1, updates.size());
    }

    @Test
    public void paidOrderCancelsAfterItsWarningButNotNearItsTime() throws Exception {
        int user = login("13800001102").getIntValue("user_id");
        JSONObject o = paid(laterOrder(user, 1));
        ProductDetails d = open(o);
        assertEquals("已支付", text(d, R.id.proucStutasName));
        // A paid order needs two confirmations: the generic question, then a warning whose text
        // must equal the message the store's cancelCheck gives for that order.
        click(d, R.id.change_to_esc);
        confirm("您确认要取消订单么");
        waitFor("warning", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm(backend.store.cancelCheck(o.getIntValue("order_id")).getString("message"));
        waitFor("cancelled", d::isFinishing);
        assertEquals(10, status(o));

        // 3600 + 420 seconds puts this order 1 hour 7 minutes ahead. Both cancel and change are
        // then refused by toast, the order keeps status 1 and no screen opens.
        JSONObject soon = paid(orderAhead(user, 1, 3600 + 7 * 60));
        ProductDetails s = open(soon);
        click(s, R.id.change_to_esc);
        confirm("您确认要取消订单么");
        waitFor("refusal", () -> "服务开始前2小时内不能取消订单".equals(ShadowToast.getTextOfLatestToast()));
        click(s, R.id.change_to_time);
        waitFor("refusal", () -> "服务开始前2小时内不能修改订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status(soon));
        assertTrue(shadowOf(s).peekNextStartedActivity() == null && !s.isFinishing());
    }

    @Test
    public void payingAgainStaysUnpaid() throws Exception {
        int user = login("13800001103").getIntValue("user_id");
        JSONObject wx = laterOrder(user, 1);
        ProductDetails d = open(wx);
        // WXAPIFactory records every request sent, so the count taken before the click marks where
        // this screen's request lands in that list.
        int before = WXAPIFactory.sent().size();
        click(d, R.id.product_status);
        waitFor("WeChat pay request", () -> WXAPIFactory.sent().size() > before);
        PayReq req = (PayReq) WXAPIFactory.sent().get(before);
        assertEquals("wx" + wx.getString("number"), req.prepayId);

        JSONObject ali = laterOrder(user, 2);
        ProductDetails a = open(ali);
        assertEquals("支付宝", text(a, R.id.paymentManner));
        click(a, R.id.product_status);
        // The Alipay path goes straight on to SuccessPayment with code "1"; neither order is paid
        // afterwards, and both keep status 0.
        Intent result = next(a);
        assertEquals(SuccessPayment.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("code"));
        assertEquals(0, status(wx));
        assertEquals(0, status(ali));
    }

    /** Goes to tomorrow in ChangeTime and returns the slot grid once it shows that day. */
    private static GridView tomorrow(ChangeTime c) {
        GridView grid = c.findViewById(R.id.appointGview);
        waitFor("today's slots", () -> grid.getAdapter() != null);
        settle(); // 更换美容师 loads today again: both of today's replies come before tomorrow is asked
        // The adapter object is kept so that the switch to tomorrow is detected by identity: the
        // wait ends only once a new adapter instance is set.
        Object today = grid.getAdapter();
        click(c, R.id.appRightLly);
        waitFor("tomorrow's slots", () -> grid.getAdapter() != today);
        return grid;
    }

    /** Taps the first slot shown as free and returns its time. */
    private static String pickFree(GridView grid) {
        // A slot counts as free when its background is the white colour. getView with a null
        // convert view builds a fresh row for each index, which is then clicked, and its time text
        // is returned. If no slot is white, an AssertionError is thrown.
        int white = grid.getResources().getColor(R.color.white);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (((ColorDrawable) v.findViewById(R.id.timeLy).getBackground()).getColor() == white) {
                grid.performItemClick(v, i, i);
                return ((TextView) v.findViewById(R.id.timeItemTv)).getText().toString();
            }
        }
        throw new AssertionError("no free slot");
    }

    private static long tomorrowAt(String slot) {
        // Tomorrow is counted in Store.ZONE before the slot time is added.
        return at(LocalDate.now(Store.ZONE).plusDays(1), slot);
    }

    @Test
    public void changesTheTime() throws Exception {
        int user = login("13800001104").getIntValue("user_id");
        JSONObject o = paid(laterOrder(user, 1));
        // Subtracting Store.now() turns the absolute time of 09:00 tomorrow into the offset in
        // seconds that orderAhead takes.
        orderAhead(user, 1, tomorrowAt("09:00") - Store.now()); // 09:00 or, if another class has her then, just after
        ProductDetails d = open(o);
        click(d, R.id.change_to_time);
        ShadowActivity.IntentForResult change = startedForResult(d);
        ChangeTime c = Robolectric.buildActivity(ChangeTime.class, change.intent).setup().get();
        GridView grid = tomorrow(c);
        // the beautician is taken at 09:00: the slot is shown taken, and the server refuses it
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(c, R.id.timeNext);
        waitFor("refusal", () -> "该时间美容师已被预约，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
        // After the refusal, the first white slot is picked and saved; ChangeTime finishes with
        // RESULT_OK, and the stored service_time equals that slot tomorrow in epoch seconds.
        String slot = pickFree(grid);
        click(c, R.id.timeNext);
        waitFor("saved", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        long time = tomorrowAt(slot);
        assertEquals(time, backend.store.order(o.getIntValue("order_id")).getLongValue("service_time"));

        // The result is fed back by hand to ProductDetails, which must reload and show the new
        // time; the seconds are multiplied by 1000 for Date and formatted in the JVM's default
        // zone.
        shadowOf(d).receiveResult(change.intent, Activity.RESULT_OK, null);
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
        waitFor("new time shown", () -> text(d, R.id.productSeriver).equals(shown));
    }

    @Test
    public void changesTheBeautician() throws Exception {
        int user = login("13800001105").getIntValue("user_id");
        JSONObject o = paid(laterOrder(user, 1));
        ProductDetails d = open(o);
        click(d, R.id.change_to_time);
        ChangeTime c = Robolectric.buildActivity(ChangeTime.class, startedForResult(d).intent).setup().get();
        // With changeBeauty clicked first, Next must start ChangeBeauty for a result instead of
        // saving the time.
        click(c, R.id.changeBeauty);
        String slot = pickFree(tomorrow(c));
        click(c, R.id.timeNext);
        ShadowActivity.IntentForResult pick = startedForResult(c);
        assertEquals(ChangeBeauty.class.getName(), pick.intent.getComponent().getClassName());

        ChangeBeauty b = Robolectric.buildActivity(ChangeBeauty.class, pick.intent).setup().get();
        ListView list = b.findViewById(R.id.beauticaian_lv);
        waitFor("free beauticians", () -> list.getAdapter() != null);
        // Exactly one beautician is free at the chosen slot. Booking her asks for confirmation,
        // after which the order holds beautician 5 and the new time.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.reservation_id).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("saved", b::isFinishing);
        JSONObject now = backend.store.order(o.getIntValue("order_id"));
        assertEquals(5, now.getIntValue("beautician_id"));
        assertEquals(tomorrowAt(slot), now.getLongValue("service_time"));

        // Passing ChangeBeauty's OK result back to ChangeTime must make it finish with RESULT_OK
        // as well.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    @Test
    public void reviewsAFinishedOrder() throws Exception {
        int user = login("13800001106").getIntValue("user_id");
        JSONObject o = paid(laterOrder(user, 1));
        backend.store.finishOrder(o.getIntValue("order_id"));
        ProductDetails d = open(o);
        assertEquals("去评价", text(d, R.id.product_status));
        click(d, R.id.product_status);
        ShadowActivity.IntentForResult review = startedForResult(d);
        Evaluation e = Robolectric.buildActivity(Evaluation.class, review.intent).setup().get();
        GridView tags = e.findViewById(R.id.evaluatoionGV);
        waitFor("tags", () -> tags.getAdapter() != null);

        // Sending with nothing entered is refused by a toast; a rating of 3 then shows its
        // satisfaction label before a tag and text are added.
        click(e, R.id.sondPice);
        assertEquals("请您评价美容师,或发表评论", ShadowToast.getTextOfLatestToast());
        ((RatingBar) e.findViewById(R.id.evalRatingBar)).setRating(3);
        assertEquals("不满意", text(e, R.id.satisfaction));
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        ((EditText) e.findViewById(R.id.inputEt)).setText("迟到了十分钟");
        click(e, R.id.sondPice);
        confirm("你确定要评论么");
        waitFor("review saved", e::isFinishing);

        // The store marks the order as commented and files the review under beautician 4; the
        // first tag in the grid is stored as id 5.
        assertEquals(1, backend.store.order(o.getIntValue("order_id")).getIntValue("commented"));
        JSONObject r = backend.store.reviewsOf(4).get(0);
        assertEquals(o.getIntValue("order_id"), r.getIntValue("order_id"));
        assertEquals(3, r.getIntValue("score"));
        assertEquals("[5]", r.getJSONArray("tags").toString());
        assertEquals("迟到了十分钟", r.getString("content"));
        shadowOf(d).receiveResult(review.intent, Activity.RESULT_OK, null);
        waitFor("done shown", () -> text(d, R.id.product_status).equals("已完成"));
    }

    @Test
    public void sharesTheLuckyMoney() throws Exception {
        int user = login("13800001107").getIntValue("user_id");
        JSONObject o = paid(laterOrder(user, 1));
        ProductDetails d = open(o);
        click(d, R.id.shader_iv_frieder);
        // The wait checks for the show_number view, so that an unrelated dialog cannot satisfy it.
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.show_number) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得5个优惠劵", ((TextView) share.findViewById(R.id.show_number)).getText().toString());
        int before = WXAPIFactory.sent().size();
        share.findViewById(R.id.show_log_frieder).performClick();
        // The share button sends at once: the request is read at the old count without any wait.
        BaseReq sent = WXAPIFactory.sent().get(before);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/lucky/" + o.getString("number")));
    }

    @Test
    public void tagsTheServerRefusesLeaveTheRetryPage() throws Exception {
        login("13800015101");
        // Adding the path to backend.refusing makes that endpoint fail, and the screen must then
        // fall back to its retry-page text.
        backend.refusing.add("/api/reviews/get-tags");
        Evaluation e = Robolectric.buildActivity(Evaluation.class).setup().get();
        waitFor("the retry page", () -> withText(e.findViewById(R.id.evaluaRly), "点击屏幕重新加载") != null);
    }
}
