/*
 * Tests the class application list. The answer buttons are revealed and tapped, a row is deleted
 * through a confirmation dialog, and the list is reloaded by touch. It also checks that a refresh
 * shows deletions made from a second screen. The touch and texts helpers come from
 * ClassMsgListActivityTest, and texts joins a view's text over the rows with "|".
 */
package com.seldevex.mhsg.activity.message;

import static com.seldevex.mhsg.activity.message.ClassMsgListActivityTest.texts;
import static com.seldevex.mhsg.activity.message.ClassMsgListActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An 800dp-tall screen lays out all four rows as child views, which getChildAt and the child count
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ClassApplyListActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
    }

    private static String status(String id) {
        return (String) TestSupport.row("apply", "id", id).get("push_status");
    }

    private static void answer(ListView lv, int row, int button) {
        // Touching the row's button area reveals the buttons, which the second touch then taps.
        touch(lv.getChildAt(row).findViewById(R.id.btn_layout), 0, 0);
        touch(lv.getChildAt(row).findViewById(button), 0, 0);
    }

    private static ListView open() {
        ListView lv = Robolectric.buildActivity(ClassApplyListActivity.class).setup().get().findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getChildCount() == 4);
        return lv;
    }

    private static void delete(ListView lv, int row) {
        // Touching the name opens a dialog, and its bt_call button confirms the delete.
        touch(lv.getChildAt(row).findViewById(R.id.apply_name), 0, 0);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.bt_call), 0, 0);
    }

    @Test
    public void pendingApplicationsAreAgreedRejectedAndDeleted() {
        ListView lv = open();
        assertEquals("林强|何敏|郭丽|赵刚|", texts(lv, R.id.apply_name));
        assertEquals("操作|操作|已拒绝|已同意|", texts(lv, R.id.apply_btn_tv));
        answer(lv, 0, R.id.apply_ok);
        // while the answer is on the way, the list reuses the first row's view for 赵刚's apply
        lv.getAdapter().getView(3, lv.getChildAt(0), lv);
        answer(lv, 1, R.id.apply_no);
        TestSupport.waitFor(() -> texts(lv, R.id.apply_btn_tv).equals("已同意|已拒绝|已拒绝|已同意|")
                && texts(lv, R.id.apply_name).equals("林强|何敏|郭丽|赵刚|"));
        assertEquals("1", status("301"));
        assertEquals("2", status("302"));

        delete(lv, 1);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        // The dialog is closed once the delete is done, and application 302 is gone from the
        // server.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestSupport.row("apply", "id", "302"));
        assertEquals("林强|郭丽|赵刚|", texts(lv, R.id.apply_name));
        assertEquals("已同意|已拒绝|已同意|", texts(lv, R.id.apply_btn_tv));
        touch(lv.getChildAt(1).findViewById(R.id.btn_layout), 0, 0);
        // Row 1 is now the rejected 郭丽, and touching its button area doesn't reveal the buttons.
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.apply_layout).getVisibility());

        Object before = lv.getItemAtPosition(0);
        touch(lv, 0, 600);
        // The reload is seen as a new object at position 0, with the same three statuses.
        TestSupport.waitFor(() -> lv.getCount() == 3 && lv.getItemAtPosition(0) != before);
        assertEquals("已同意|已拒绝|已同意|", texts(lv, R.id.apply_btn_tv));
    }

    @Test
    public void aRefreshShowsThatAnotherScreenDeletedEverything() {
        ListView lv = open();
        ListView other = open();
        // The second screen deletes the four rows one at a time and waits for each count before
        // the next.
        for (int left = 3; left >= 0; left--) {
            delete(other, 0);
            final int n = left;
            TestSupport.waitFor(() -> other.getCount() == n);
        }
        // The first screen still shows four rows until this refresh, and the empty count is
        // checked without waiting.
        touch(lv, 0, 600);
        assertEquals(0, lv.getCount());
    }
}
