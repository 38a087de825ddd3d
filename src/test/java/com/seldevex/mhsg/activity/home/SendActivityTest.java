package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.fragment.MessageFragment;
import com.seldevex.mhsg.photo.PhotoPickerActivity;
import com.seldevex.mhsg.photo.PhotoPreviewActivity;
import com.seldevex.mhsg.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** Publishing from the three callers: a message, a course plan (see TeachingPlanActivityTest) and a feed post. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    /**
     * Request recorded by open and reused by back as the requesting intent, so each back must
     * follow the open on the same caller.
     */
    private IntentForResult started;

    @Before
    public void setUp() throws Exception {
        // Media is mounted so that the PNGs below and any copies the screen makes can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        TestSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Six 8x8 PNG files, p0 to p5, in the storage root give the picker six pictures to offer.
        // The later checks for exactly six .png files rely on this count.
        for (int i = 0; i < 6; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "p" + i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Opens the activity that the caller started for a result. */
    private <T extends Activity> T open(Activity caller, Class<T> type) {
        // The assertion makes a test fail here if the tap started some other screen.
        started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished activity's result back to its caller, parcelled as between processes. */
    private void back(Activity caller, Activity done) {
        // A screen that hasn't called finish has no result to hand back yet.
        assertTrue(done.isFinishing());
        // The result intent is written to a Parcel and read back, so extras that can't be
        // parcelled fail here rather than going unnoticed.
        Parcel parcel = Parcel.obtain();
        shadowOf(done).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
    }

    /** Taps the add tile and picks the first n pictures in the picker. */
    private void pick(SendActivity send, int n) {
        GridView grid = send.findViewById(R.id.gridView);
        // The add tile is the grid's last item, so with six pictures it sits at position 6 of 7.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        PhotoPickerActivity picker = open(send, PhotoPickerActivity.class);
        GridView pictures = picker.findViewById(R.id.photo_grid);
        // Picks positions 1 through n and leaves position 0 untouched.
        for (int i = 1; i <= n; i++) {
            pictures.performItemClick(null, i, 0);
        }
        picker.findViewById(R.id.iv_right).performClick();
        back(send, picker);
    }

    /** Opens the screen, waits for the teacher's classes (the default scope) and types the text. */
    static ActivityController<SendActivity> send(Intent intent, String text) throws Exception {
        ActivityController<SendActivity> send = Robolectric.buildActivity(SendActivity.class, intent).setup();
        // The private list of the teacher's classes is read by reflection. It is non-empty only
        // after the class reply has arrived, so the text is typed onto a loaded screen.
        Field lists = SendActivity.class.getDeclaredField("lists");
        lists.setAccessible(true);
        TestSupport.waitFor(() -> !((List<?>) lists.get(send.get())).isEmpty());
        ((EditText) send.get().findViewById(R.id.et_context)).setText(text);
        return send;
    }

    /** Returns from the finished screen to the one below, in the order Android does. */
    static void close(ActivityController<?> done, ActivityController<?> below) {
        // The order is pause the finishing screen, restart and resume the one below, then stop and
        // destroy the finished one. Resuming the lower screen is what makes it reload and show
        // what was just published.
        assertTrue(done.get().isFinishing());
        done.pause();
        below.restart().resume();
        done.stop().destroy();
    }

    /** The view of the home screen's tab of that type. */
    static View tab(HomeActivity home, Class<?> type) {
        // The fragment manager is searched, and when no fragment matches the type an
        // AssertionError naming the type is thrown.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** The newest row of a server table. */
    static Map<String, Object> newest(String table) {
        // Assumes the table is non-empty. An empty table makes get(-1) throw.
        List<Map<String, Object>> rows = StandInServer.table(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void messageGoesWithItsPhotosToTheChosenClassAndShowsOnTheMessageTab() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Switches to the message tab. The idle lets its fragment transaction run before the send
        // button is looked up.
        home.get().findViewById(R.id.rb2).performClick();
        shadowOf(home.get().getMainLooper()).idle();
        home.get().findViewById(R.id.iv_send).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped as it would be while covered, so that close can later restart
        // it.
        home.pause().stop();
        ActivityController<SendActivity> controller = send(intent, "明天穿运动鞋");
        SendActivity send = controller.get();
        assertEquals("发布消息", ((TextView) send.findViewById(R.id.base_title)).getText().toString());

        pick(send, 6);
        GridView grid = send.findViewById(R.id.gridView);
        // Six pictures plus the add tile make seven.
        assertEquals(7, grid.getCount());
        grid.performItemClick(null, 1, 0);
        PhotoPreviewActivity preview = open(send, PhotoPreviewActivity.class);
        // Tapping position 1 opens the preview on the second of six pictures.
        assertEquals("2/6", ((TextView) preview.findViewById(R.id.base_title)).getText().toString());
        preview.findViewById(R.id.iv_right).performClick();
        preview.findViewById(R.id.base_back).performClick();
        back(send, preview);
        // Removing that picture in the preview leaves five pictures plus the add tile.
        assertEquals(6, grid.getCount());

        send.findViewById(R.id.tv_choose).performClick();
        TeachClassActivity classes = open(send, TeachClassActivity.class);
        ListView rows = classes.findViewById(R.id.videos_lv);
        TestSupport.waitFor(() -> rows.getCount() == 2);
        classes.findViewById(R.id.iv_right).performClick();
        shadowOf(classes.getMainLooper()).idle();
        // Confirming with no row chosen is refused with a toast and the screen stays open.
        assertEquals("请选择需要发布的班级", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 1, 0);
        classes.findViewById(R.id.iv_right).performClick();
        shadowOf(classes.getMainLooper()).idle();
        back(send, classes);
        // Row 1 was the only class chosen, so the label counts one class. It is published as cid
        // 38 below.
        assertEquals("大二班等1个班", ((TextView) send.findViewById(R.id.tv_choose)).getText().toString());

        send.findViewById(R.id.btn_complete).performClick();
        TestSupport.waitFor(send::isFinishing);
        Map<String, Object> row = newest("news");
        assertEquals("明天穿运动鞋", row.get("news_content"));
        assertEquals("1", row.get("news_type"));
        assertEquals("38", row.get("cids"));
        List<?> images = (List<?>) row.get("news_images");
        // Five images reach the server, matching the one removed in the preview.
        assertEquals(5, images.size());
        assertNotNull(StandInServer.file("news/" + images.get(4)));
        // Only the six files from setUp remain, so no extra .png is left in storage after sending.
        assertEquals(6, Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".png")).length);
        close(controller, home);
        TextView latest = tab(home.get(), MessageFragment.class).findViewById(R.id.tv_content);
        TestSupport.waitFor(() -> latest.getText().toString().equals("明天穿运动鞋"));
    }

    @Test
    public void postFromTheFeedTabGoesToAllClassesAndItsCopiesAreDeleted() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Feed tab. Publishing from here goes to the "dynamic" table, not "news".
        home.get().findViewById(R.id.rb3).performClick();
        shadowOf(home.get().getMainLooper()).idle();
        home.get().findViewById(R.id.condition_send).performClick();
        SendActivity send = send(shadowOf(home.get()).getNextStartedActivity(), "今天的手工课").get();
        assertEquals("发送动态", ((TextView) send.findViewById(R.id.base_title)).getText().toString());
        pick(send, 1);

        send.findViewById(R.id.btn_complete).performClick();
        TestSupport.waitFor(send::isFinishing);
        // The feed caller gets result code 77 back.
        assertEquals(77, shadowOf(send).getResultCode());
        Map<String, Object> row = newest("dynamic");
        assertEquals("今天的手工课", row.get("dynamic_title"));
        assertEquals("2", row.get("dynamic_type"));
        // No class was chosen, so the default scope of both classes, 37 and 38, is used.
        assertEquals("37,38", row.get("cids"));
        assertEquals(1, ((List<?>) row.get("dynamic_images")).size());
        assertEquals(6, Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void emptyTextAndNoClassAreRefused() throws Exception {
        int news = StandInServer.table("news").size();
        for (String cid : new String[]{"37", "38"}) {
            // Deletes both of the teacher's classes on the server, so the screen has no default
            // scope to fall back on.
            new URL(Constant.getUrl(Constant.deleteClassUrl) + "&classId=" + cid).openStream().close();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class).putExtra(Constant.SEND, 1);
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_context)).setText(" ");
        // Text of only a space counts as empty and is refused first.
        send.findViewById(R.id.btn_complete).performClick();
        shadowOf(send.getMainLooper()).idle();
        assertEquals("请发布点内容吧！", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.et_context)).setText("放学时间提前");
        send.findViewById(R.id.btn_complete).performClick();
        shadowOf(send.getMainLooper()).idle();
        // With text present, the missing scope is refused next, and nothing is added to the news
        // table.
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertEquals(news, StandInServer.table("news").size());
    }
}
