/*
 * Drives the Me tab of MainActivity for a logged-in user: changing the avatar through the gallery
 * or the camera, then a crop, an upload and the stored URL; rows that start screens or dial;
 * clearing the image cache; and MealRules' picture. meTab must run after login, and it sets the
 * main field that answer and started act on. Each external screen's result is fed back with
 * answer, and the test then reads the next intent that was started. Uploads finish asynchronously,
 * so the checks wait on the backend's store and on the latest toast.
 */
package com.wb.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.BackendTest;
import com.wb.db.DataPool;
import com.wb.rmm.MainActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.AddressList;
import com.wb.ui.CouponActivity;
import com.wb.ui.MealRules;
import com.wb.ui.MyTreatment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job A12: the Me tab (header, avatar upload, its rows) and MealRules. */
public class MeTabTest extends BackendTest {

    /**
     * Set by meTab and null until it runs; the tests read started intents from it and send results
     * to it.
     */
    private MainActivity main;

    /** Opens MainActivity and taps the 个人 tab, as a logged-in user would; returns its list. */
    private ListView meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 个人 tab is child 3 of the first RadioGroup found in the window.
        tabs(main.getWindow().getDecorView()).getChildAt(3).performClick();
        settle();
        // Launches made during setup are cleared, so started(main) later returns only what a row
        // tap opened.
        shadowOf(main).clearNextStartedActivities();
        return main.findViewById(R.id.zoomListView);
    }

    /**
     * Depth-first search in child order that returns the first RadioGroup; it returns null when
     * there is none, and meTab would then throw.
     */
    private static RadioGroup tabs(View v) {
        if (v instanceof RadioGroup) {
            return (RadioGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioGroup r = tabs(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndServed() throws Exception {
        int userId = login("13900001201").getIntValue("user_id");
        ListView list = meTab();
        assertEquals("13900001201", ((TextView) list.findViewById(R.id.myheaderName)).getText().toString());

        ImageView head = list.findViewById(R.id.myHeaderImage);
        // Tapping the header opens a chooser dialog, and picking the gallery must dismiss it.
        head.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.openSysyem).performClick();
        assertFalse(chooser.isShowing());
        Intent gallery = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The content URI is only handed back and compared with the crop's data; no image is read
        // from it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery request gets this URI back as an OK result, which should make the screen
        // start a crop of that URI.
        answer(main, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop asks for output 250 pixels wide, so the test answers with a 250 by 250 bitmap.
        assertEquals(250, crop.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        answer(main, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The user's avatar starts with "avatar-user" in its URL, so the upload is complete once
        // that marker is gone.
        waitFor("the upload", () -> !backend.store.user(userId).getString("avatar").contains("avatar-user"));
        waitFor("the reply", () -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = backend.store.user(userId).getString("avatar");
        // The file is keyed in the store by the text after the URL's last slash, and its bytes
        // must equal the PNG the screen wrote under MyselfFrame.getFilePath()/RMM.
        assertTrue(url.startsWith(backend.baseUrl() + "/files/"));
        byte[] sent = Files.readAllBytes(new File(MyselfFrame.getFilePath() + "/RMM/rmm_head_img.png").toPath());
        assertArrayEquals(sent, backend.store.files.get(url.substring(url.lastIndexOf('/') + 1)).data);
        // The header shows the very bitmap the crop returned.
        assertEquals(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        // The logged-in user kept in DataPool gets the new URL as headpic.
        assertEquals(url, pool.userLogin().getHeadpic());
        pool.closePool();
    }

    @Test
    public void cameraShotGoesToCropAndACancelledCropUploadsNothing() throws Exception {
        JSONObject user = login("13900001202");
        ListView list = meTab();
        list.findViewById(R.id.myHeaderImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openPhone).performClick();
        // A cancelled shot must not lead to a crop: no further activity is started for a result.
        answer(main, Activity.RESULT_CANCELED, null); // no shot: nothing to crop
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        list.findViewById(R.id.myHeaderImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openPhone).performClick();
        Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The crop must open the same URI the camera was told to write to.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The OK result carries no data, so the screen has to find the shot through the
        // EXTRA_OUTPUT URI.
        answer(main, Activity.RESULT_OK, null);

        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // A cancelled crop uploads nothing, so the avatar keeps its "avatar-user" URL.
        answer(main, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(backend.store.user(user.getIntValue("user_id")).getString("avatar").contains("avatar-user"));
    }

    @Test
    public void rowsOpenTheirScreensDialAndClearTheImageCache() throws Exception {
        login("13900001203");
        MyAppliaction app = (MyAppliaction) RuntimeEnvironment.getApplication();
        ListView list = meTab();
        // The coupon and address rows each set a flag on the application to "my" before starting
        // their screen.
        list.findViewById(R.id.Commently).performClick();
        assertEquals(CouponActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("my", app.getStatus());
        list.findViewById(R.id.anAnccount).performClick();
        assertEquals(AddressList.class.getName(), started(main).getComponent().getClassName());
        assertEquals("my", app.getAdType());
        list.findViewById(R.id.startTreatment).performClick();
        assertEquals(MyTreatment.class.getName(), started(main).getComponent().getClassName());
        list.findViewById(R.id.mealRulesLry).performClick();
        assertEquals(MealRules.class.getName(), started(main).getComponent().getClassName());
        list.findViewById(R.id.myPhoneLay).performClick();
        // The phone row starts a dial intent with the number filled in, not a call.
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        ImageLoader images = ImageLoader.getInstance();
        String url = backend.baseUrl() + "/files/share.png";
        // Universal Image Loader keys memory entries as URL plus a size suffix, so "_10x10" mimics
        // a 10 by 10 decoded image; the disk entry is three bytes under the bare URL.
        images.getMemoryCache().put(url + "_10x10", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        images.getDiskCache().save(url, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
        assertTrue(images.getDiskCache().get(url).exists());
        list.findViewById(R.id.clearCache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears both caches; the looper is idled so the toast and the clearing run
        // before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(images.getMemoryCache().keys().isEmpty());
        assertFalse(images.getDiskCache().get(url).exists());
    }

    @Test
    public void mealRulesShowsTheServersRefundImage() {
        // MealRules loads its picture from the server; the checks expect it decoded at 360 by 640.
        MealRules rules = Robolectric.buildActivity(MealRules.class).setup().get();
        ImageView image = rules.findViewById(R.id.meal_iv);
        waitFor("the refund rule picture", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(360, shown.getWidth());
        assertEquals(640, shown.getHeight());
    }
}
