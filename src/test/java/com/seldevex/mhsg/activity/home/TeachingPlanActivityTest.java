package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.PlanInfo;
import com.seldevex.mhsg.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeachingPlanActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        TestSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static PlanInfo plan(ListView list, int row) {
        return (PlanInfo) list.getAdapter().getItem(row);
    }

    /** Runs the main looper a little longer, so that late replies land too. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling with a 20 ms sleep give about 300 ms for replies still in
        // flight.
        for (int i = 0; i < 15; i++) {
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Pull-to-refresh on the list's frame: a drag down well past the header, then release. */
    static void pull(View frame) {
        // Down at y 10, then moves to 60 and 600, then up. That is a 590-pixel drag in one
        // gesture.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void firstClassPlansPageByPageAndRefresh() throws Exception {
        // Ten extra plans for class 37 fill exactly one page.
        for (int i = 0; i < 10; i++) {
            new URL(Constant.getUrl(Constant.sendNaticeUrl) + "&news_type=3&cid_str=37&content=plan" + i).openStream().close();
        }
        ActivityController<TeachingPlanActivity> controller = Robolectric.buildActivity(TeachingPlanActivity.class).setup();
        TeachingPlanActivity plans = controller.get();
        ListView list = plans.findViewById(R.id.videos_lv);
        // The settle and the repeated count check show that no second page was loaded on its own.
        TestSupport.waitFor(() -> list.getCount() == 10);
        settle();
        assertEquals(10, list.getCount());
        assertTrue(plan(list, 9).getNews_content().startsWith("plan"));

        // the second page fails with the network down; a later scroll to the end asks for it again
        String server = TestSupport.offline();
        // Scrolling to the last row asks for page two, which fails offline with the network toast.
        list.setSelection(9);
        TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The address is restored, so the drag below can fetch page two.
        Constant.serverUrl = server;
        long t = SystemClock.uptimeMillis();
        // A 40-pixel upward drag over three seconds at the list's end asks for page two again.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 380, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 100, 360, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 360, 0));
        // Page two adds two older plans, 408 then 406, so the list holds 12 rows.
        TestSupport.waitFor(() -> list.getCount() == 12);
        assertEquals("408", plan(list, 10).getId());
        assertEquals("406", plan(list, 11).getId());

        // Back at the top, the pull-to-refresh reloads only the first page of ten.
        list.setSelection(0);
        settle();
        pull(plans.findViewById(R.id.ptr_fl));
        TestSupport.waitFor(() -> list.getCount() == 10);
        settle();
        assertEquals(10, list.getCount());

        // back on the screen with the network down: the emptied list shows no rows
        TestSupport.offline();
        // Resuming offline empties the list, so no row views remain.
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void aCoursePlanSentFromThePlansShowsThere() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homepage_plan).performClick();
        ActivityController<TeachingPlanActivity> plans =
                Robolectric.buildActivity(TeachingPlanActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ListView list = plans.get().findViewById(R.id.videos_lv);
        // The list starts with the two seeded plans.
        TestSupport.waitFor(() -> list.getCount() == 2);

        plans.get().findViewById(R.id.iv_send).performClick();
        Intent intent = shadowOf(plans.get()).getNextStartedActivity();
        // The plan list is covered by the publish screen, and close later resumes it so that it
        // reloads.
        plans.pause().stop();
        ActivityController<SendActivity> send = SendActivityTest.send(intent, "七月教学计划：认识夏天");
        assertEquals("发布课程", ((TextView) send.get().findViewById(R.id.base_title)).getText().toString());
        send.get().findViewById(R.id.btn_complete).performClick();
        TestSupport.waitFor(send.get()::isFinishing);
        Map<String, Object> row = SendActivityTest.newest("news");
        // Published from the plans, the item goes out as type 3 to the default scope of both
        // classes.
        assertEquals("3", row.get("news_type"));
        assertEquals("37,38", row.get("cids"));

        SendActivityTest.close(send, plans);
        // The new plan is the first row of the reloaded three.
        TestSupport.waitFor(() -> list.getCount() == 3);
        assertEquals("七月教学计划：认识夏天", plan(list, 0).getNews_content());
    }
}
