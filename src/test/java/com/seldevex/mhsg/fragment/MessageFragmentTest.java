/*
 * Checks HomeActivity's message tab against the local server with the seed teacher logged in. The
 * open helper builds the activity, switches to the tab and returns a view from the
 * MessageFragment. The view helper finds views inside that fragment, and next reads the class of
 * the screen a click started. One test checks the loaded previews and the screens the rows open;
 * the other corrupts the stored teacher record and expects a refusal toast and no preview.
 */
package com.seldevex.mhsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.home.SendActivity;
import com.seldevex.mhsg.activity.message.ClassApplyListActivity;
import com.seldevex.mhsg.activity.message.ClassMsgListActivity;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Login runs after the server starts because it reads the teacher row from the server's
        // table.
        TestSupport.login();
    }

    private TextView open(int id) {
        // A new HomeActivity for each open call. rb2 selects the message tab, and the idle runs
        // the fragment switch so its view exists.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb2).performClick();
        shadowOf(home.getMainLooper()).idle();
        return view(id);
    }

    private <T extends View> T view(int id) {
        // Searches the fragment manager for the MessageFragment and returns null if none is
        // attached. The generic return type lets callers assign a TextView or any other View
        // without a cast.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private String next() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabPreviewsTheNewestMessageAndApplicationAndOpensTheirScreens() {
        TextView apply = open(R.id.tv_content1);
        TextView message = view(R.id.tv_content);
        // The two previews load separately, so the wait lasts until both are non-empty.
        TestSupport.waitFor(() -> apply.length() > 0 && message.length() > 0);
        assertEquals("本周五下午4点召开家长会，地点在各班教室，请家长准时参加。", message.getText().toString());
        assertEquals("林小宝爸爸林强申请加入大一班", apply.getText().toString());

        view(R.id.iv_send).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        // SendActivity is opened with Constant.SEND set to 1.
        assertEquals(1, send.getIntExtra(Constant.SEND, 0));
        view(R.id.rl_news_class).performClick();
        assertEquals(ClassMsgListActivity.class.getName(), next());
        view(R.id.rl_news_apply).performClick();
        assertEquals(ClassApplyListActivity.class.getName(), next());
    }

    @Test
    public void aRefusedAccountIsToldAndShowsNoPreview() {
        // Replaces that exact string in the stored teacher JSON with "0", so the stored
        // credentials no longer match the server's record and the server refuses the request.
        String info = (String) ShareUtil.getShare(RuntimeEnvironment.getApplication(), Constant.TEACHERINFO, 1);
        ShareUtil.Share(RuntimeEnvironment.getApplication(), Constant.TEACHERINFO,
                info.replace("e10adc3949ba59abbe56e057f20f883e", "0"), 1);
        TextView apply = open(R.id.tv_content1);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the application preview stays empty.
        assertEquals("", apply.getText().toString());
    }
}
