/*
 * Drives the SMS-code login screen under Robolectric against the test backend. The sendCode helper
 * types a mobile number, taps the send button and waits until that button is disabled. The tests
 * then read the code the backend stored for that number. One test logs in with it, checking the
 * countdown, the push id and the session the application keeps. The other checks that a short
 * number and a wrong code are both refused and leave no user behind.
 */
package com.wb.rmm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.wb.BackendTest;
import com.wb.rmm.Applications;
import com.wb.rmm.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job B3: logging in with an SMS code. */
public class QuickLandingTest extends BackendTest {

    /** Types the mobile, asks for a code and waits until the send button counts down. */
    private static void sendCode(QuickLanding screen, String mobile) {
        type(screen, R.id.quicklanding_et_phonecode, mobile);
        click(screen, R.id.quicklanding_btn_savecode);
        Button send = (Button) screen.findViewById(R.id.quicklanding_btn_savecode);
        // The disabled button is the sign that the request went out and the countdown began, so a
        // caller can read the stored captcha straight after this returns.
        waitFor("the code sent", () -> !send.isEnabled());
    }

    @Test
    public void smsCodeLogsIn() {
        String mobile = "13910010002";
        QuickLanding screen = Robolectric.buildActivity(QuickLanding.class).setup().get();
        sendCode(screen, mobile);
        String captcha = backend.store.lastCaptcha(mobile);
        // The backend store keeps the last code per mobile; null here would mean the send request
        // never reached it.
        assertTrue(captcha != null);
        Button send = (Button) screen.findViewById(R.id.quicklanding_btn_savecode);
        assertTrue(send.getText().toString().contains("秒"));
        // Idling the main looper for 61 simulated seconds runs past a one-minute countdown, so the
        // button is enabled again and shows its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        type(screen, R.id.quicklanding_et_code, captcha);
        click(screen, R.id.quicklanding_VerificationLanding);
        waitFor("the login", screen::isFinishing);
        JSONObject user = backend.store.userByMobile(mobile);
        // The login must carry the client id the push SDK gives this activity, which the backend
        // stores as push_id.
        assertEquals(PushManager.getInstance().getClientid(screen), user.getString("push_id"));
        Applications app = (Applications) screen.getApplication();
        assertTrue(app.isLogin());
        assertEquals(user.getString("user_id"), app.getuserId());
        assertEquals(mobile, app.getMobile());
        assertEquals(user.getString("avatar"), app.getAvatar());
    }

    @Test
    public void badMobileAndWrongCodeAreRefused() {
        String mobile = "13910010003";
        QuickLanding screen = Robolectric.buildActivity(QuickLanding.class).setup().get();
        type(screen, R.id.quicklanding_et_phonecode, "1391001");
        click(screen, R.id.quicklanding_btn_savecode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Lets any request still in flight finish, so the null check below really proves that
        // nothing was sent for the seven-digit number.
        settle();
        assertNull(backend.store.lastCaptcha("1391001"));

        sendCode(screen, mobile);
        // Picks a six-digit code that cannot match the stored one: if the stored code is 000000 it
        // uses 111111, and otherwise 000000.
        String wrong = "000000".equals(backend.store.lastCaptcha(mobile)) ? "111111" : "000000";
        type(screen, R.id.quicklanding_et_code, wrong);
        click(screen, R.id.quicklanding_VerificationLanding);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open, sets no login and creates no user record.
        assertFalse(screen.isFinishing());
        assertFalse(((Applications) screen.getApplication()).isLogin());
        assertNull(backend.store.userByMobile(mobile));
    }
}
