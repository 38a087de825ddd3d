/*
 * Opens ChatrActivity through the home screen's recipe button, then reads the charts of the
 * visible subject page. It reads the average and rank texts, and it reads the line values of the
 * class chart and the student chart through reflection on GraphicalView's dataset. waitForCharts
 * idles until all four match the server's data. The tests check the default subject and a tap on
 * an exam point. They then switch subjects and switch classes. Finally they come back to the
 * screen with the network down.
 */
package com.seldevex.mhsg.activity.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatrActivityTest {
    private ChatrActivity activity;
    /**
     * Kept so a test can drive the activity through pause, stop and resume.
     */
    private ActivityController<ChatrActivity> controller;

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.login();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.homepage_recipe).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The activity is built from the intent HomeActivity actually started, so it gets the same
        // extras.
        controller = Robolectric.buildActivity(ChatrActivity.class, intent).setup();
        activity = controller.get();
    }

    /** The visible subject page's chart box (R.id.root or R.id.student). */
    private LinearLayout box(int id) {
        // A FragmentPagerAdapter marks only its current page as user-visible, so the first
        // fragment that is both hinted and visible is the shown subject. Returns null when none
        // matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isVisible()) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The line values of the one chart in the box, or null unless the box holds exactly one chart. */
    private List<Double> line(int id) throws Exception {
        LinearLayout box = box(id);
        // A box that is empty or holds more than one chart gives null, which waitForCharts treats
        // as not ready.
        if (box == null || box.getChildCount() != 1) {
            return null;
        }
        Field f = GraphicalView.class.getDeclaredField("dataset");
        f.setAccessible(true);
        // Series 1 of the chart's dataset is the line that is compared.
        XYSeries s = ((XYMultipleSeriesDataset) f.get(box.getChildAt(0))).getSeriesAt(1);
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < s.getItemCount(); i++) {
            out.add(s.getY(i));
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForCharts(String avg, String rank, List<Double> classLine, List<Double> students) {
        // classLine.equals(null) is false, so the wait also lasts until each box holds exactly one
        // chart.
        TestSupport.waitFor(() -> text(R.id.charts_class).equals(avg) && text(R.id.charts_grade).equals(rank)
                && classLine.equals(line(R.id.root)) && students.equals(line(R.id.student)));
    }

    @Test
    public void subjectTabsShowTheClassChartAndATapShowsThatExamsStudents() throws Exception {
        SmartTabLayout tabs = activity.findViewById(R.id.class_tab);
        // Default class, first subject: average 91.0, rank 1, three class points and four student
        // points.
        waitForCharts("91.0", "1", Arrays.asList(86.3, 89.0, 91.0), Arrays.asList(92.0, 85.0, 78.0, 90.0));
        assertEquals("语言", ((TextView) tabs.getTabAt(0)).getText());
        assertEquals("英语", ((TextView) tabs.getTabAt(2)).getText());

        // a tap on the second exam's point (x = 1 on an axis from -1 to 6) shows that exam's students
        GraphicalView chart = (GraphicalView) box(R.id.root).getChildAt(0);
        // The axis runs from -1 to 6, which is 7 units; x = 1 is 2 units from the left, so at 2/7
        // of the width if the plot fills the view.
        float x = chart.getWidth() * 2 / 7f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Only the student line changes; the class line stays the same.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 50, 0));
        waitForCharts("91.0", "1", Arrays.asList(86.3, 89.0, 91.0), Arrays.asList(94.0, 88.0, 83.0, 91.0));

        // another subject, then back: each page holds one class chart and one student chart
        tabs.getTabAt(1).performClick();
        // The second subject has its own class and student lines.
        waitForCharts("90.5", "1", Arrays.asList(85.3, 88.0, 90.5), Arrays.asList(88.0, 95.0, 82.0, 76.0));
        tabs.getTabAt(0).performClick();
        // Going back gives the first subject's original student line, not the one chosen by the
        // earlier tap.
        waitForCharts("91.0", "1", Arrays.asList(86.3, 89.0, 91.0), Arrays.asList(92.0, 85.0, 78.0, 90.0));

        // back on the screen with the network down: the pager no longer shows the subjects it cleared
        TestSupport.offline();
        // The full lifecycle runs again while the server URL points at a closed port.
        controller.pause().stop().restart().start().resume();
        // There is no assertion after this, so the check is that a layout pass over the chart
        // pager completes without an exception.
        TestSupport.layOut(activity.findViewById(R.id.charts_fragment));
    }

    @Test
    public void choosingAnotherClassShowsThatClassesCharts() {
        // Waits for the first class before opening the class list.
        waitForCharts("91.0", "1", Arrays.asList(86.3, 89.0, 91.0), Arrays.asList(92.0, 85.0, 78.0, 90.0));
        activity.findViewById(R.id.charts_right).performClick();
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.videos_lv);
        // The popup's list shows the two classes from the server.
        assertEquals(2, classes.getCount());
        // The row is built through the adapter so its label can be read; the same row is then
        // passed to the item click.
        View row = classes.getAdapter().getView(1, null, classes);
        assertEquals("大二班", ((TextView) row.findViewById(R.id.tv_class)).getText());
        // a student chart and another subject's chart asked for as the class changes are not drawn
        classes.performItemClick(row, 1, 1);
        // The tap below is an UP with no DOWN, sent while the charts of the new class are still
        // loading.
        GraphicalView chart = (GraphicalView) box(R.id.root).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, chart.getWidth() * 2 / 7f, 50, 0));
        ((SmartTabLayout) activity.findViewById(R.id.class_tab)).getTabAt(1).performClick();
        // The second class on the second subject: average 88.5 and rank 2, with its own student
        // line.
        waitForCharts("88.5", "2", Arrays.asList(86.0, 85.0, 88.5), Arrays.asList(88.0, 95.0, 82.0, 79.0));
    }
}
