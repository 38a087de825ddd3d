/*
 * One test walks the feedback screen, opened from the settings screen's back row. Text of 101
 * characters and whitespace-only text are refused locally with a toast, and the screen stays open.
 * With the server unreachable, submitting shows a network toast and closes the progress dialog.
 * After the server URL is restored, submitting finishes the screen and stores the text in the
 * server's feedback table.
 */
package com.seldevex.mhsg.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsStoredAndTooLongOrEmptyIsRefused() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
        set.findViewById(R.id.linear_back).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        EditText text = feedback.findViewById(R.id.ex_text);

        // 101 characters is refused; the test does not check where exactly the limit lies.
        text.setText(String.join("", Collections.nCopies(101, "长")));
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入文字过多!", ShadowToast.getTextOfLatestToast());
        // Two spaces are refused as empty, not sent.
        text.setText("  ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您宝贵的意见!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        text.setText("希望增加班级相册");
        // offline() returns the working server URL so it can be written back into
        // Constant.serverUrl afterwards.
        String server = TestSupport.offline();
        feedback.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request must close its progress dialog as well as showing the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Constant.serverUrl = server;
        feedback.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // get(0) relies on the feedback table holding no earlier row in this test.
        assertEquals("希望增加班级相册", StandInServer.table("feedback").get(0).get("feedback_content"));
    }
}
