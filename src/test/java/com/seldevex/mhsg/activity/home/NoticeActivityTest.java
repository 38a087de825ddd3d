/*
 * Checks that the notice screen shows the latest school notice, 402, with the text and time stored
 * in its news row, expands to a one-image grid, and opens PictureViewerActivity with that image
 * and the notice text.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void theLatestSchoolNoticeShowsWithItsImages() {
        TestSupport.startServer();
        TestSupport.login();
        NoticeActivity notice = Robolectric.setupActivity(NoticeActivity.class);
        TextView content = notice.findViewById(R.id.tv_content);
        TestSupport.waitFor(() -> content.getText().length() > 0);
        // The expected text is read from the news row, so the check follows the stored data rather
        // than a fixed string.
        String text = (String) TestSupport.row("news", "id", "402").get("news_content");
        assertEquals(text, content.getText().toString());
        // The expected time goes through CommonUtils.time on the raw seconds value, the same
        // formatting the screen is expected to use.
        assertEquals(CommonUtils.time("1495900000"), ((TextView) notice.findViewById(R.id.tv_time)).getText().toString());

        notice.findViewById(R.id.ll_more).performClick();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll).getVisibility());
        GridView images = notice.findViewById(R.id.gv);
        assertEquals(1, images.getAdapter().getCount());
        assertEquals("n402.png", images.getAdapter().getItem(0));

        // Tapping image 0 must pass every image name as the "url" list, here only n402.png, along
        // with the notice text as "content".
        images.performItemClick(null, 0, 0);
        Intent intent = shadowOf(notice).getNextStartedActivity();
        assertEquals(PictureViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("n402.png"), intent.getStringArrayListExtra("url"));
        assertEquals(text, intent.getStringExtra("content"));
    }
}
