/*
 * Checks that the class-message screen builds one tab per class taught and that each page lists
 * that class's own students. It then checks how the screen reacts when resumed offline, and when
 * class 37 is removed between visits. The one ActivityController is driven through its lifecycle,
 * and each resume or restart is what makes the screen load again.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ClassMesagActivityTest {

    @Test
    public void eachClassTabListsItsOwnStudents() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        ActivityController<ClassMesagActivity> controller = Robolectric.buildActivity(ClassMesagActivity.class).setup();
        ClassMesagActivity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.classmesg_tab);
        ViewPager pager = screen.findViewById(R.id.classmesg_pager);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("大二班", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        // The list is looked up inside the wait because the page's fragment view may not be ready
        // on the first tries. The one-element array lets the lambda hand the found list out to the
        // assertions below.
        ListView[] students = new ListView[1];
        TestSupport.waitFor(() -> {
            // instantiateItem at position 1 gives the fragment for the second tab, 大二班, which
            // should list 4 students.
            students[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.class_lv);
            return students[0].getAdapter().getCount() == 4;
        });
        assertEquals(1, pager.getCurrentItem());
        assertEquals("黄梓萱", ((TextView) students[0].getAdapter().getView(0, null, students[0])
                .findViewById(R.id.tv_name)).getText().toString());

        // back on the screen with the network down: the pager shows no class and the screen says why
        String server = TestSupport.offline();
        controller.pause().resume();
        TestSupport.layOut(pager);
        TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The value offline returned is written back to Constant.serverUrl, so the delete request
        // below and the next reload reach the server again.
        Constant.serverUrl = server;

        // 大一班 is taken off the teacher elsewhere: back on the screen, 大二班 is the first tab with its own students
        new URL(Constant.getUrl(Constant.deleteClassUrl) + "&classId=37").openStream().close();
        // A full stop and restart makes the screen load again. Afterwards exactly one tab and one
        // page must remain.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> tabs.getTabCount() == 1 && pager.getChildCount() == 1);
        assertEquals("大二班", tabs.getTabAt(0).getText().toString());
        // With only one page left, its view is taken straight from the pager's first child.
        ListView first = pager.getChildAt(0).findViewById(R.id.class_lv);
        TestSupport.waitFor(() -> first.getAdapter().getCount() > 0);
        assertEquals("黄梓萱", ((TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.tv_name)).getText().toString());
    }
}
