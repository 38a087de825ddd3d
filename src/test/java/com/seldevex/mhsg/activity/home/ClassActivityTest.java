/*
 * Follows the teacher's class tabs as a class is added and then removed. tabs waits for the pager
 * to hold n pages, joins the page titles with spaces and appends the first student on the chosen
 * tab, so one string checks both titles and content. addOrDelete goes through AddClassActivity: it
 * checks the class ids handed over, presses the button with nothing chosen, picks a row, presses
 * again, and returns the button text and the last toast. The fields classes and pager are shared
 * by the helpers and must be set before either helper is called.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {
    private ActivityController<ClassActivity> classes;
    private ViewPager pager;

    /** The tab titles once there are n, and the first student shown on the given tab. */
    private String tabs(int n, int tab) {
        // Waits for an adapter with exactly n pages. For example, n is 3 right after 大三班 is added.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == n);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < n; i++) {
            titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
        }
        // Selecting the page first makes the pager create that tab's fragment, whose student list
        // is then awaited.
        pager.setCurrentItem(tab);
        TestSupport.waitFor(() -> students(tab).getAdapter().getCount() > 0);
        ListView lv = students(tab);
        return titles + ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }

    private ListView students(int tab) {
        // getPage returns the tab's fragment, and its root view must already exist. That is why
        // tabs selects the page before calling this.
        return ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(tab).getView().findViewById(R.id.class_lv);
    }

    /** Opens AddClassActivity from the tab screen, picks a row and presses the button, whose text is returned. */
    private String addOrDelete(int row, String... teaches) {
        classes.get().findViewById(R.id.iv_right).performClick();
        Intent intent = shadowOf(classes.get()).getNextStartedActivity();
        // The extra lists the ids of the classes already taught: 37 and 38 before the add, and 37,
        // 38 and 39 before the delete.
        assertEquals(Arrays.asList(teaches), intent.getStringArrayListExtra(Constant.ADDCLASS));
        // The tab screen is paused and stopped as if covered. After AddClassActivity finishes it
        // is restarted and resumed, which is what brings in the new tab set.
        classes.pause().stop();
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class, intent).setup().get();
        Button button = add.findViewById(R.id.bt_sure);
        button.performClick();
        // Pressing the button with no row chosen only raises "请选择班级".
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        ListView all = add.findViewById(R.id.videos_lv);
        TestSupport.waitFor(() -> all.getAdapter().getCount() == 6);
        all.performItemClick(null, row, 0);
        // The button text is read after the row click because it depends on the chosen class: 增加班级
        // for one not taught, 删除班级 for one already taught.
        String action = button.getText().toString();
        button.performClick();
        TestSupport.waitFor(add::isFinishing);
        classes.restart().resume();
        return action + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tabsListStudentsAndFollowAddedAndDeletedClasses() {
        TestSupport.startServer();
        TestSupport.login();
        classes = Robolectric.buildActivity(ClassActivity.class).setup();
        pager = classes.get().findViewById(R.id.pager);
        assertEquals("大一班 大二班 刘子涵", tabs(2, 0));
        assertEquals("大一班 大二班 黄梓萱", tabs(2, 1));

        assertEquals("增加班级 添加班级成功", addOrDelete(2, "37", "38"));
        assertEquals("大一班 大二班 大三班 孙雨桐", tabs(3, 2));

        // Row 0 is class 37. Deleting it leaves two tabs starting with 大二班 and removes its teach
        // row.
        assertEquals("删除班级 删除班级成功", addOrDelete(0, "37", "38", "39"));
        assertEquals("大二班 大三班 黄梓萱", tabs(2, 0));
        assertNull(TestSupport.row("teach", "cid", "37"));
    }
}
