/*
 * Exercises MyPager, the account page, against the test backend for both logged-in and logged-out
 * states. Avatar changes go from a popup to the camera or the gallery, then to a crop, an upload
 * to the server and the new image on the page. The test feeds each activity result back by hand
 * with answer and then inspects the next started request. The second test checks the rows behind
 * the login prompt, their target screens after a login, the hotline call, cache clearing and
 * logout. Every tap idles the main looper past the page's click delay before anything is asserted.
 */
package com.wb.rmm.pager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wb.BackendTest;
import com.wb.rmm.Applications;
import com.wb.rmm.R;
import com.wb.rmm.activity.Coupon_Activity;
import com.wb.rmm.activity.MyOrderActivity;
import com.wb.rmm.activity.QuickLanding;
import com.wb.rmm.activity.UsedAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B8: MyPager (login state, avatar upload, rows, hotline, clear cache, logout). */
public class MyPagerTest extends BackendTest {

    /** Taps a view of the page; its handler runs 250 ms later. */
    private static void tap(MyPager page, int id) {
        page.findViewById(id).performClick();
        // Idling 300 ms, which is longer than the 250 ms delay, lets the handler run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Returns the class name of the next started activity, or null when nothing was started, so
     * callers can compare with null directly.
     */
    private static String startedClass(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndShown() throws Exception {
        // Mounted external storage lets the page write both the camera file and the head image
        // under MyPager.getFilePath().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String mobile = "13910080001";
        // The user_id from the login reply is used later to look up the avatar URL stored on the
        // server.
        int userId = login(mobile).getIntValue("user_id");
        MyPager page = Robolectric.buildActivity(MyPager.class).setup().get();
        assertEquals(mobile, ((TextView) page.findViewById(R.id.mypager_tv_phone)).getText().toString());
        // A logged-in page hides the login button and shows the mobile number.
        assertEquals(View.GONE, page.findViewById(R.id.login_Btn_myorder).getVisibility());

        tap(page, R.id.mypager_img_head);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.takePhoto_popupwindow_uploadphoto).performClick();
        assertFalse(popup.isShowing());
        // a camera left without a picture leads to no crop
        answer(page, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(page).peekNextStartedActivityForResult());
        tap(page, R.id.mypager_img_head);
        popup.getContentView().findViewById(R.id.takePhoto_popupwindow_uploadphoto).performClick();

        // the camera writes its picture where the page asked it to, into a folder that exists
        Intent camera = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shotFile = new File(shot.getPath());
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shotFile)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK camera result with no data makes the page ask to crop the same Uri it gave the
        // camera.
        answer(page, Activity.RESULT_OK, null);

        Intent crop = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        // The crop returns a 250x250 bitmap in the "data" extra; the page saves it as
        // rmm_head_img.png and uploads it.
        answer(page, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = backend.store.user(userId).getString("avatar");
        // The server serves the upload under baseUrl/files/, and the bytes read back match the PNG
        // on disk byte for byte.
        assertTrue(url.startsWith(backend.baseUrl() + "/files/"));
        byte[] sent = Files.readAllBytes(new File(MyPager.getFilePath() + "/RMM/rmm_head_img.png").toPath());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
        // After the upload, the application holds the new avatar URL and the temporary camera
        // picture has been removed.
        assertEquals(url, ((Applications) page.getApplication()).getAvatar());
        assertFalse("the camera's temporary picture is deleted", shotFile.exists());

        // the gallery takes the same way through the crop
        tap(page, R.id.mypager_img_head);
        // The same PopupWindow instance is used again, and its gallery item leads to a pick
        // request.
        popup.getContentView().findViewById(R.id.locationPhoto_popupwindow_uploadphoto).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // answer returns the request it answered, here ACTION_PICK; the picked content Uri then
        // becomes the crop request's data.
        assertEquals(Intent.ACTION_PICK, answer(page, Activity.RESULT_OK, new Intent().setData(picked)).getAction());
        assertEquals(picked, shadowOf(page).peekNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void rowsNeedALoginThenOpenTheirScreensAndLogoutResetsThePage() throws Exception {
        ActivityController<MyPager> ctl = Robolectric.buildActivity(MyPager.class).setup();
        MyPager page = ctl.get();
        // The row order matches the screens array further down, so rows[i] must open screens[i].
        int[] rows = { R.id.mypager_relayut_myorder, R.id.mypager_relayout_usedaddress, R.id.mypager_relayout_coupon };
        for (int row : rows) {
            // While logged out, each row shows the 登录提示 prompt and starts nothing until the
            // prompt's left button closes it and opens QuickLanding.
            tap(page, row);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("登录提示", ((TextView) dialog.findViewById(R.id.dialog_iphone_title)).getText().toString());
            assertNull(started(page));
            dialog.findViewById(R.id.dialog_iphone_LeftBtn).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(QuickLanding.class.getName(), startedClass(page));
        }
        tap(page, R.id.login_Btn_myorder);
        assertEquals(QuickLanding.class.getName(), startedClass(page));

        login("13910080002");
        // Pausing and resuming is what makes the page pick up the login done outside it.
        ctl.pause().resume();
        Class<?>[] screens = { MyOrderActivity.class, UsedAddress.class, Coupon_Activity.class };
        for (int i = 0; i < rows.length; i++) {
            tap(page, rows[i]);
            assertEquals(screens[i].getName(), startedClass(page));
        }
        tap(page, R.id.mypager_relayout_servicephone);
        // The hotline row places a direct ACTION_CALL to tel:400-000-0000.
        Intent call = started(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        tap(page, R.id.mypager_relayout_clearcache);
        Dialog loading = ShadowDialog.getLatestDialog(); // shown for a random 0 to 5 s
        // Six seconds is longer than the 5 s maximum, so the loading dialog has closed whatever
        // delay was picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(loading.isShowing());
        assertEquals("清除缓存成功!!", ShadowToast.getTextOfLatestToast());

        tap(page, R.id.mypager_btn_exit);
        // Confirming logout with the left button clears the login and returns the page to its
        // logged-out layout: login button shown, head hidden, placeholder text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iphone_LeftBtn).performClick();
        assertFalse(((Applications) page.getApplication()).isLogin());
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_Btn_myorder).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mypager_img_head).getVisibility());
        assertEquals("快捷登陆无需注册，方便快捷，快来试试吧~",
                ((TextView) page.findViewById(R.id.mypager_tv_phone)).getText().toString());
        tap(page, R.id.mypager_relayout_coupon);
        // Logged out again, the coupon row starts nothing, and exit only shows the 您还没有登录 toast.
        assertNull(started(page));
        tap(page, R.id.mypager_btn_exit);
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
    }
}
