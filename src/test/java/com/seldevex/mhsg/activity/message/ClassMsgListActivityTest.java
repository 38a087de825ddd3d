/*
 * Robolectric tests drive the class message list against the server that TestSupport starts and
 * logs into before each test. Taps, drags and swipes are sent as dispatched touch events, not
 * performClick. Each test opens the list through open(), which waits until rows are laid out.
 * Tests then follow the started intents into the detail, picture viewer and pager screens by
 * building those activities from the intents. Scrolling past the bottom loads one more item, and a
 * left swipe exposes a row's delete button.
 */
package com.seldevex.mhsg.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.home.PictureViewerActivity;
import com.seldevex.mhsg.bean.ClassMsgInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.view.PlanGvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/**
 * The tall screen decides how many rows become child views. The tests reach into getChildAt(1) and
 * drag by fixed pixel distances, so a shorter screen could change what they touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ClassMsgListActivityTest {
    /**
     * Assigned by open() and read by the tests, so open() must run before any test uses it.
     */
    private ListView lv;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
    }

    /** A finger put down on the view's centre, moved by (dx, dy) and lifted; (0, 0) is a tap. */
    static void touch(View v, float dx, float dy) {
        // Events go to the root view, so the centre is taken in window coordinates rather than
        // relative to v.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are sent only when there is a displacement, in ten equal steps 10 ms apart. For dy
        // = -3000 the pointer goes to y-300, y-600 … y-3000.
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The UP comes at t+120, after the last move at t+100, so the gesture reads as a drag or a
        // tap, not a cancel.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling a second runs the posted click, fling and load callbacks before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts of the views with this id in the list's rows, top to bottom. */
    static String texts(ListView lv, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            b.append(((TextView) lv.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * checked only once.
     */
    private Intent started(Activity a, Class<?> screen) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    private Activity open() {
        Activity a = Robolectric.buildActivity(ClassMsgListActivity.class).setup().get();
        lv = a.findViewById(R.id.lv);
        // Rows arrive after an asynchronous server reply; more than one child means the first page
        // is shown.
        TestSupport.waitFor(() -> lv.getChildCount() > 1);
        return a;
    }

    @Test
    public void aRowOpensItsMessageAndTheListLoadsMore() {
        Activity a = open();
        // texts() puts '|' after every row, so the first four characters are the first row's name
        // plus its separator.
        assertEquals("王晓燕|", texts(lv, R.id.class_name).substring(0, 4));
        touch(lv.getChildAt(1).findViewById(R.id.class_name), 0, 0);
        Intent in = started(a, ClassDetailActivity.class);
        assertEquals("412", ((ClassMsgInfo) in.getSerializableExtra(Constant.CLASSMSGDEATAIL)).getId());
        Activity detail = Robolectric.buildActivity(ClassDetailActivity.class, in).setup().get();
        assertEquals("王晓燕|大一班户外写生活动照片已上传，欢迎家长查看。|2017-05-2", text(detail, R.id.tv_name) + "|"
                + text(detail, R.id.tv_content) + "|" + text(detail, R.id.tv_time).substring(0, 9));
        ViewGroup gv = detail.findViewById(R.id.gv);
        assertEquals(5, gv.getChildCount());
        touch(gv.getChildAt(2), 0, 0);
        // Tapping the third of five thumbnails passes all five URLs to the viewer.
        assertEquals(5, started(detail, PictureViewerActivity.class).getStringArrayListExtra("url").size());

        // The first page holds 10 items. A 3000 px upward drag reaches the end, loads one more
        // item and places id 420 at position 10.
        assertEquals(10, lv.getCount());
        touch(lv, 0, -3000);
        TestSupport.waitFor(() -> lv.getCount() == 11);
        assertEquals("420", ((ClassMsgInfo) lv.getItemAtPosition(10)).getId());
    }

    @Test
    public void aRowImageOpensThePagerOnAllImages() {
        Activity a = open();
        ViewGroup gv = lv.getChildAt(1).findViewById(R.id.class_gv);
        assertEquals(4, gv.getChildCount());
        touch(gv.getChildAt(1), 0, 0);
        Intent in = started(a, PlanGvActivity.class);
        Bundle bundle = in.getBundleExtra("bundle");
        // The row grid shows 4 images, but the pager receives all five names, and "pos" is the
        // tapped index 1.
        assertEquals(Arrays.asList("n410.png", "n402.png", "n404a.png", "n404b.png", "n406.png"), bundle.getStringArrayList("plan"));
        assertEquals(1, bundle.getInt("pos"));
        Activity pager = Robolectric.buildActivity(PlanGvActivity.class, in).setup().get();
        // The pager label is pos+1 over the count: 1+1 over 5 gives "2/5".
        assertEquals("2/5", text(pager, R.id.plangv_bum));
    }

    @Test
    public void aSwipedDeleteRemovesTheMessageForGood() {
        open();
        // A 300 px leftward drag on the first row exposes its second child, the delete button.
        touch(lv.getChildAt(0), -300, 0);
        touch(((ViewGroup) lv.getChildAt(0)).getChildAt(1), 0, 0);
        TestSupport.waitFor(() -> lv.getCount() == 9);
        // The deletion reaches the server, not only the adapter.
        assertNull(TestSupport.row("news", "id", "410"));
        assertEquals("412", ((ClassMsgInfo) lv.getItemAtPosition(0)).getId());
        // A 600 px downward drag reloads from the server. The count returns to 10 while 410 stays
        // gone.
        touch(lv, 0, 600);
        TestSupport.waitFor(() -> lv.getCount() == 10);
        assertEquals("412", ((ClassMsgInfo) lv.getItemAtPosition(0)).getId());
    }
}
