/*
 * Drives the camera screen. Rows load; a play button moves the shared video view into that row; a
 * double tap or turning the phone to landscape opens ScreenLookBBActivity with the row's device
 * id. The full screen closes on a double tap without leaving sensor listeners behind, and choosing
 * another class from the popup replaces the rows and stops the earlier stream. The accelerometer
 * is added to the shadow SensorManager before the activity is built, so the screen can register
 * with it.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.adapter.ScreenLookBBActivity;
import com.seldevex.mhsg.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class LookBBActivityTest {
    /**
     * sensors and accelerometer are set at the start of the test and are needed by turn.
     */
    private SensorManager sensors;
    private Sensor accelerometer;

    /** A reading of gravity along x (landscape) or y (portrait). */
    private void turn(float x, float y) {
        // Sends one accelerometer reading to every listener, then idles the main looper so
        // anything the reading posts runs before the next assertion.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String device(Intent full) {
        // Checks that the Intent targets the adapter package's viewer, and returns the device id
        // of the VideoBean.DataBean passed as "watch".
        assertEquals(ScreenLookBBActivity.class.getName(), full.getComponent().getClassName());
        return ((VideoBean.DataBean) full.getSerializableExtra("watch")).getDeviceid();
    }

    @Test
    public void camerasPlayGoFullScreenAndFollowTheChosenClass() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LookBBActivity look = Robolectric.setupActivity(LookBBActivity.class);
        LinearLayout rows = look.findViewById(R.id.video_container);
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("大一班午睡室", title(rows, 1));

        rows.getChildAt(1).findViewById(R.id.iv_play).performClick();
        ViewGroup video = rows.getChildAt(1).findViewById(R.id.video);
        // After play, the single look.mVideoView must sit inside row 1's video container.
        assertSame(video, look.mVideoView.getParent());
        // Two clicks in quick succession count as a double tap and open the full screen for device
        // 1002.
        video.performClick();
        video.performClick();
        Intent full = shadowOf(look).getNextStartedActivity();
        assertEquals("1002", device(full));
        // a single tap, then a double tap more than a second later
        video.performClick();
        // Sleeping 1.1 seconds puts the first click outside the one-second window, so only the two
        // clicks after it form the double tap.
        Thread.sleep(1100);
        video.performClick();
        video.performClick();
        assertEquals("1002", device(shadowOf(look).getNextStartedActivity()));

        // A reading of x = -9.8 with y = 0 is landscape. It too must open the full screen for
        // device 1002.
        turn(-9.8f, 0);
        assertEquals("1002", device(shadowOf(look).getNextStartedActivity()));

        // The listener count is taken before the full screen starts, so its cleanup can be
        // measured against it.
        int listening = shadowOf(sensors).getListeners().size();
        ActivityController<ScreenLookBBActivity> screen = Robolectric.buildActivity(ScreenLookBBActivity.class, full).setup();
        LinearLayout fl = screen.get().findViewById(R.id.fl);
        // The full screen puts one child into fl. Waiting for it makes sure the taps reach a ready
        // screen.
        TestSupport.waitFor(() -> fl.getChildCount() == 1);
        fl.performClick();
        fl.performClick();
        assertTrue(screen.get().isFinishing());
        // once closed, the full screen no longer listens to the sensor
        screen.pause().stop().destroy();
        assertEquals(listening, shadowOf(sensors).getListeners().size());
        // so does this package's copy of the viewer, which closes as it leaves the screen
        Robolectric.buildActivity(com.seldevex.mhsg.activity.home.ScreenLookBBActivity.class, full).setup().pause().stop().destroy();
        assertEquals(listening, shadowOf(sensors).getListeners().size());

        look.findViewById(R.id.iv_right).performClick();
        // The class picker is a popup window, and its row 1 chooses the second class, 大二班.
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.videos_lv);
        classes.performItemClick(null, 1, 0);
        TestSupport.waitFor(() -> rows.getChildCount() == 1 && title(rows, 0).equals("大二班教室"));
        // The stream of the other class was closed: turning the phone opens nothing.
        turn(0, 9.8f);
        turn(-9.8f, 0);
        assertNull(shadowOf(look).getNextStartedActivity());
    }
}
