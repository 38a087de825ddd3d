/*
 * Tests cover the profile screen. The nickname is edited through NickNameActivity, including the
 * empty and offline cases. The avatar is replaced by picking a photo, cropping it and uploading
 * it, across the head screen, its popup, the photo picker and a crop intent that the test answers
 * by writing the cropped file itself. stored() reads the TeachInfo saved as JSON under
 * TEACHERINFO. shows() tells avatars apart by bitmap width: the server's first one is 48 px and
 * the uploaded crop is 24 px.
 */
package com.seldevex.mhsg.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.photo.PhotoPickerActivity;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineDataActivityTest {
    /**
     * Kept as a controller so the tests can pause, resume and restart it to make it reload.
     */
    private ActivityController<MineDataActivity> profile;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        profile = Robolectric.buildActivity(MineDataActivity.class).setup();
    }

    private TeachInfo stored() {
        return ShareUtil.beanFromJson(profile.get(), Constant.TEACHERINFO, TeachInfo.class, 1);
    }

    private static boolean shows(ImageView v, int width) {
        shadowOf(v.getContext().getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's batch delay
        // The width is the only thing that tells the old avatar from the new one.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
    }

    private Intent open(int row) {
        profile.get().findViewById(row).performClick();
        // Returns the intent without building the screen, so the caller chooses between an
        // activity and a controller.
        return shadowOf(profile.get()).getNextStartedActivity();
    }

    @Test
    public void newNickShowsOnTheProfile() throws Exception {
        MineDataActivity p = profile.get();
        assertEquals("王老师", ((TextView) p.findViewById(R.id.txt_nick)).getText().toString());
        assertEquals(TestSupport.PHONE, ((TextView) p.findViewById(R.id.txt_phone)).getText().toString());
        // The avatar loads asynchronously; 48 px is the width of the server's current image.
        TestSupport.waitFor(() -> shows(p.findViewById(R.id.image_avatar), 48));

        Intent intent = open(R.id.linear_nickname);
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        EditText box = nick.findViewById(R.id.et_userName);
        assertEquals("王老师", box.getText().toString());
        box.setText("");
        nick.findViewById(R.id.btn).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        box.setText("燕子老师");
        // The server URL is saved so the later submission can reach the server again.
        String server = TestSupport.offline();
        nick.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Constant.serverUrl = server;
        nick.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(nick::isFinishing);
        assertEquals("燕子老师", TestSupport.row("teacher", "id", "7").get("teacher_nick"));
        // Pause and resume make the profile reread the nickname.
        profile.pause().resume();
        assertEquals("燕子老师", ((TextView) p.findViewById(R.id.txt_nick)).getText().toString());

    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        // Mounted storage lets the picker and crop paths resolve under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        photo.getParentFile().mkdirs();
        // A 32 px image is written so the picker has a file to list at position 0; the crop intent
        // then names this file.
        Files.write(photo.toPath(), png(32));

        ActivityController<HeadActivity> headController = Robolectric.buildActivity(HeadActivity.class, open(R.id.linear_head)).setup();
        HeadActivity head = headController.get();
        head.findViewById(R.id.iv_heada).performClick();
        // The avatar tap opens a popup window on the application, not a dialog, so it is found
        // through the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(0);
        // Hands the picker's result intent to the head screen, as if the picker had returned.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // the crop app reads the picked file and writes the square it cuts where the code names
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The output path comes from EXTRA_OUTPUT, so the test writes exactly where the code
        // expects the crop.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        byte[] cropped = png(24);
        Files.write(out.toPath(), cropped);
        // the system recreates the screen while the crop app is in front
        headController.recreate();
        // The result goes to the recreated instance, so handling must work on an activity that did
        // not start the crop.
        shadowOf(headController.get()).receiveResult(crop, Activity.RESULT_OK, null);

        // t7.png is the previous avatar name; a new stored name means the upload reply was saved.
        TestSupport.waitFor(() -> !"t7.png".equals(stored().getTeacher_avatar()));
        String name = stored().getTeacher_avatar();
        assertEquals(name, TestSupport.row("teacher", "id", "7").get("teacher_avatar"));
        // The server must hold the cropped bytes unchanged under face/.
        assertArrayEquals(cropped, StandInServer.file("face/" + name));
        headController.pause().stop().destroy();
        // Closing the head screen and restarting the profile makes it load the new avatar, 24 px
        // wide.
        profile.restart().resume();
        TestSupport.waitFor(() -> shows(profile.get().findViewById(R.id.image_avatar), 24));
    }

    /**
     * Encodes a blank square RGB image; only its width matters to the checks.
     */
    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
