/*
 * Tests the application detail screen. setUp loads the four applications from the list screen, and
 * each detail screen is started with one of them as its extra. Agreeing or rejecting hides the
 * buttons and sets push_status on the server to 1 or 2. An application that has already been
 * answered shows no buttons, and an answer from a stale screen is refused.
 */
package com.seldevex.mhsg.activity.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.ApplyInfo;
import com.seldevex.mhsg.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyDetailActivityTest {
    private ListView lv;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        lv = Robolectric.buildActivity(ClassApplyListActivity.class).setup().get().findViewById(R.id.lv);
        // Four applications are seeded: rows 0 and 1 pending (301 and 302), row 3 already
        // answered.
        TestSupport.waitFor(() -> lv.getCount() == 4);
    }

    /** The screen started with the application at this row of the list, under the key its code reads. */
    private Activity detail(int row) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ApplyDetailActivity.class)
                .putExtra(Constant.CLASSMSGDEATAIL, (ApplyInfo) lv.getItemAtPosition(row));
        return Robolectric.buildActivity(ApplyDetailActivity.class, in).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void answer(Activity a, int button) {
        a.findViewById(button).performClick();
        // Hidden buttons are the sign that the answer's reply was handled.
        TestSupport.waitFor(() -> a.findViewById(R.id.bt_true).getVisibility() == View.GONE);
    }

    @Test
    public void detailShowsAnApplicationAndAnswersIt() {
        Activity a = detail(1);
        assertEquals("何敏|阳光幼儿园|大二班|何诗雨妈妈何敏申请加入大二班", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_school)
                + "|" + text(a, R.id.tv_class) + "|" + text(a, R.id.tv_content));
        // Row 1 is application 302, and agreeing sets it to 1. Rejecting row 0, application 301,
        // sets it to 2.
        answer(a, R.id.bt_true);
        assertEquals("1", TestSupport.row("apply", "id", "302").get("push_status"));
        answer(detail(0), R.id.bt_false);
        assertEquals("2", TestSupport.row("apply", "id", "301").get("push_status"));
    }

    @Test
    public void anAnsweredApplicationOffersNoButtonsAndAStaleOneIsRefused() {
        assertEquals(View.GONE, detail(3).findViewById(R.id.bt_true).getVisibility());
        // Opened before 301 is agreed elsewhere, so its buttons still show.
        Activity stale = detail(0);
        answer(detail(0), R.id.bt_true);
        stale.findViewById(R.id.bt_false).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
        // The refused answer leaves the stale screen's buttons in place and keeps the server
        // status at 1.
        assertEquals(View.VISIBLE, stale.findViewById(R.id.bt_false).getVisibility());
        assertEquals("1", TestSupport.row("apply", "id", "301").get("push_status"));
    }
}
