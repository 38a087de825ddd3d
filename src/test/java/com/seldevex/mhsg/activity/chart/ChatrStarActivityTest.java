/*
 * Opens ChatrStarActivity, waits for five star types and four student columns, and marks one
 * student's second star. It then picks the 15th of the previous month in the calendar popup. It
 * checks the label that results and that the popup has closed. Touch positions on the month grid
 * are worked out from seven equal columns and seven equal rows.
 */
package com.seldevex.mhsg.activity.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.view.MonthDateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChatrStarActivityTest {

    /**
     * The ImageView at index type in a column; the drawable's source resource shows whether the
     * star is marked.
     */
    private static int star(ViewGroup column, int type) {
        return shadowOf(((ImageView) column.getChildAt(type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTypesAndStudentsMarksAStarAndShowsThePickedDay() {
        TestSupport.startServer();
        TestSupport.login();
        ChatrStarActivity activity = Robolectric.setupActivity(ChatrStarActivity.class);
        ListView types = activity.findViewById(R.id.star_list);
        ViewGroup students = activity.findViewById(R.id.star_hor);
        // Waits for the five type rows and the four student columns that the server returns.
        TestSupport.waitFor(() -> types.getChildCount() == 5 && students.getChildCount() == 4);
        assertEquals("纪律", ((TextView) types.getChildAt(0)).getText());
        assertEquals("午睡", ((TextView) types.getChildAt(4)).getText());

        // column 4 (赵一鸣): five stars, then the name; its second star is marked
        ViewGroup column = (ViewGroup) students.getChildAt(3);
        // Each column holds five stars at indexes 0 to 4, and the name at index 5.
        assertEquals("赵一鸣", ((TextView) column.getChildAt(5)).getText());
        column.getChildAt(1).performClick();
        // Only the clicked star changes to star2; the one before it stays star1.
        assertEquals(R.drawable.star2, star(column, 1));
        assertEquals(R.drawable.star1, star(column, 0));

        // the calendar: back one month, then the 15th (always in the third week row, under its weekday)
        activity.findViewById(R.id.charts_day).performClick();
        // Idling lets the popup appear before it is looked up.
        shadowOf(activity.getMainLooper()).idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // iv_left steps the calendar back by one month.
        pop.getContentView().findViewById(R.id.iv_left).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // The expected header is the year and the month number without zero padding, followed by 年
        // and 月.
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        assertEquals(month, ((TextView) pop.getContentView().findViewById(R.id.date_text)).getText());
        MonthDateView grid = pop.getContentView().findViewById(R.id.monthDateView);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so a Wednesday (4) gives 3.5/7 of the width:
        // the middle of the fourth of seven columns, counting Sunday first.
        float x = grid.getWidth() / 7f * (day.get(Calendar.DAY_OF_WEEK) - 0.5f);
        // 3.5/7 of the height is the middle of the fourth of seven equal bands.
        float y = grid.getHeight() / 7f * 3.5f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(activity.getMainLooper()).idle();
        // The picked day is shown as the month label followed by "15天".
        assertEquals(month + "15天", ((TextView) activity.findViewById(R.id.charts_day)).getText());
        // Picking a day also dismisses the popup.
        assertFalse(pop.isShowing());
    }
}
