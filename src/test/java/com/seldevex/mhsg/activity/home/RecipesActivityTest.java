/*
 * Checks the recipe list: two posts load, with the author, the scope label and a two-image grid.
 * Deleting the first post removes it at once, removes its news row, and keeps it gone when the
 * screen is opened again. A pull on the new screen with the network down empties the list. The
 * pull gesture comes from TeachingPlanActivityTest.pull.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.RecipesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipesActivityTest {

    @Test
    public void recipesAreListedAndADeletedOneStaysDeleted() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        ListView list = Robolectric.setupActivity(RecipesActivity.class).findViewById(R.id.videos_lv);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("张丽华", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The first post's scope label reads "选择范围：仅教师", the teacher-only scope.
        assertEquals("选择范围：仅教师", ((TextView) first.findViewById(R.id.tv_choose)).getText().toString());
        assertEquals(2, ((GridView) list.getChildAt(1).findViewById(R.id.gv)).getCount());

        first.findViewById(R.id.iv_delete).performClick();
        // The adapter drops to 1 right after the click, before the "删除成功" toast confirms the
        // delete.
        assertEquals(1, list.getAdapter().getCount());
        TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.row("news", "id", "405"));
        ListView again = Robolectric.setupActivity(RecipesActivity.class).findViewById(R.id.videos_lv);
        TestSupport.waitFor(() -> again.getCount() == 1);
        // A freshly built screen loads only post 404, so the delete of 405 held beyond the first
        // screen's list.
        assertEquals("404", ((RecipesInfo) again.getAdapter().getItem(0)).getId());

        // a pull with the network down empties the list and shows no rows
        TestSupport.offline();
        // The pull is applied to the ptr_fl frame found from the list's root view, which makes the
        // screen fetch again while offline.
        TeachingPlanActivityTest.pull(again.getRootView().findViewById(R.id.ptr_fl));
        TestSupport.waitFor(() -> again.getChildCount() == 0);
    }
}
