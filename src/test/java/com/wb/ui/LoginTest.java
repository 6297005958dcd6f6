/*
 * Drives the login screen against the test backend: askCode fills in a mobile number and requests
 * an SMS code, and the tests then read the code the backend stored for that number. The first test
 * logs in with it and checks the session in the application object, the local DataPool user row
 * and the Me tab. It then logs out through the tab's confirmation dialog. The second test types a
 * code that cannot match and checks that neither the app nor the server changes.
 */
package com.wb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job A2: log in by SMS code, log out from the Me tab. */
public class LoginTest extends BackendTest {

    private LoginActivity askCode(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginPhone)).setText(mobile);
        click(login, R.id.loginGcode);
        // Waits on both the stored captcha and the toast, so that the code can be read and the app
        // has handled the reply before the caller goes on.
        waitFor("the SMS code", () -> backend.store.lastCaptcha(mobile) != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    @Test
    public void logsInWithTheServersCodeAndOutFromTheMeTab() {
        seedConfig();
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        app.setadreesCity("北京市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = askCode("13900000201");
        TextView gcode = login.findViewById(R.id.loginGcode);
        // The countdown may already have ticked once when it is read, so either 60 or 59 seconds
        // is accepted; idling 61 seconds of main-looper time runs it out and makes the button
        // clickable again.
        assertTrue(gcode.getText().toString().matches("(60|59)秒"));
        assertFalse(gcode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", gcode.getText().toString());
        assertTrue(gcode.isClickable());

        ((EditText) login.findViewById(R.id.loginCoder)).setText(backend.store.lastCaptcha("13900000201"));
        click(login, R.id.loginBtn);
        waitFor("the login", login::isFinishing);
        JSONObject user = backend.store.userByMobile("13900000201");
        // The server's user must carry the same id and push id that the app holds, and the app
        // keeps the mobile number as the user's name.
        assertEquals(user.getString("user_id"), app.getuserId());
        assertEquals("13900000201", app.getName());
        assertEquals(app.getJpush(), user.getString("push_id"));
        assertEquals("2", user.getString("device"));
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        User saved = pool.userLogin();
        pool.closePool();
        assertEquals(user.getString("user_id"), saved.getUserid());
        assertEquals("13900000201", saved.getMobile());
        // Idling the main looper lets MainActivity take in the login before its Me tab header is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the Me tab's header", "13900000201",
                ((TextView) main.findViewById(R.id.myheaderName)).getText().toString());

        // The pager is looked up by a raw numeric id; the tab with the matching label is found in
        // the pager's parent, and clicking it must land on page 3.
        ViewPager pager = main.findViewById(64);
        withText((View) pager.getParent(), "个人").performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.myEsc).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout the user id reads as the string "null", not a null reference; the local
        // user row is gone and LoginActivity is the next screen started.
        assertEquals("null", app.getuserId());
        pool.openPool();
        assertNull(pool.userLogin());
        pool.closePool();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = askCode("13900000202");
        String code = backend.store.lastCaptcha("13900000202");
        ((EditText) login.findViewById(R.id.loginCoder)).setText(code.equals("000000") ? "111111" : "000000");
        click(login, R.id.loginBtn);
        waitFor("the refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("null", ((MyAppliaction) RuntimeEnvironment.getApplication()).getuserId());
        assertNull("no user made on the server", backend.store.userByMobile("13900000202"));
        assertEquals("the code still stands", code, backend.store.lastCaptcha("13900000202"));
    }
}
