/*
 * Checks the result of the publish-scope picker. Each case opens ChooseActivity, ticks class rows
 * or group boxes, presses iv_right, and reads the scope, the name and the class list from the
 * result Intent. Scope "3" goes with the whole school, "1" with teachers and "2" with parents. A
 * name comes back only when a whole group box is ticked. setUp logs in before every test because
 * open needs the school's six classes.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.ClassInfo;
import com.seldevex.mhsg.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The older publish-scope picker: the whole school, teachers only or parents only, and its classes. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
    }

    /** Opens the picker and waits for the school's classes in the expanded "all" group. */
    private static ChooseActivity open() {
        ChooseActivity choose = Robolectric.setupActivity(ChooseActivity.class);
        ListView all = choose.findViewById(R.id.lv_all);
        // Six child rows means all six classes are bound and laid out, so the row indexes tapRow
        // uses exist.
        TestSupport.waitFor(() -> all.getChildCount() == 6);
        return choose;
    }

    /** Taps the box of a class row. */
    private static void tapRow(ChooseActivity choose, int list, int row) {
        ((ViewGroup) choose.findViewById(list)).getChildAt(row).findViewById(R.id.cb_choose).performClick();
    }

    /** Confirms and gives the classes returned, checking the scope and name that come with them. */
    private static List<?> confirm(ChooseActivity choose, String visible, String name) {
        choose.findViewById(R.id.iv_right).performClick();
        // The result is read straight after the click with no wait, so the picker must set it
        // during the click itself.
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(visible, result.getStringExtra(Constant.CHOOSEACTIVITY_VISIBLE));
        assertEquals(name, result.getStringExtra(Constant.CHOOSEACTIVITY_NAME));
        return (List<?>) result.getSerializableExtra(Constant.CHOOSEACTIVITY_CLASS);
    }

    @Test
    public void allClassesLessAnUncheckedOneAndTheAllBoxAgain() {
        ChooseActivity choose = open();
        // Every class starts ticked under "all". Unticking row 0 leaves 5 classes, with 大二班 first,
        // and no name because the whole-school box no longer applies.
        tapRow(choose, R.id.lv_all, 0);
        List<?> classes = confirm(choose, "3", null);
        assertEquals(5, classes.size());
        assertEquals("大二班", ((ClassInfo) classes.get(0)).getClass_name());

        choose = open();
        tapRow(choose, R.id.lv_all, 0);
        // Ticking the "all" box again re-ticks every class, giving all 6 and the name 全体幼儿园.
        choose.findViewById(R.id.cb_all).performClick();
        assertEquals(6, confirm(choose, "3", "全体幼儿园").size());
    }

    @Test
    public void teachersAndParentsGroupBoxes() {
        ChooseActivity choose = open();
        // ll_teacher expands the teacher group, whose list then fills with the same six classes.
        choose.findViewById(R.id.ll_teacher).performClick();
        TestSupport.waitFor(() -> ((ViewGroup) choose.findViewById(R.id.lv_teacher)).getChildCount() == 6);
        choose.findViewById(R.id.cb_teacher).performClick();
        assertEquals(6, confirm(choose, "1", "全体幼儿园教师").size());
        // The type extra is read with a default of 0, so the expected 1 proves the teacher type
        // was actually set.
        assertEquals(1, shadowOf(choose).getResultIntent().getIntExtra(Constant.CHOOSEACTIVITY_TYPE, 0));

        ChooseActivity parents = open();
        parents.findViewById(R.id.cb_parent).performClick();
        assertEquals(6, confirm(parents, "2", "全体幼儿园家长").size());

        // one teacher row leaves the whole-school rows unchecked, as their selection is
        ChooseActivity one = open();
        one.findViewById(R.id.ll_teacher).performClick();
        TestSupport.waitFor(() -> ((ViewGroup) one.findViewById(R.id.lv_teacher)).getChildCount() == 6);
        // One teacher row narrows the selection to that single class, with scope "1" and no group
        // name.
        tapRow(one, R.id.lv_teacher, 0);
        ViewGroup all = one.findViewById(R.id.lv_all);
        TestSupport.waitFor(() -> !((CheckBox) all.getChildAt(0).findViewById(R.id.cb_choose)).isChecked());
        assertEquals(1, confirm(one, "1", null).size());
    }
}
