/*
 * Logs in and opens HomeActivity, then sends JPush broadcasts carrying JSON extras and checks how
 * the app reacts. Type 21 messages raise a count on the tab badge, and once the feed tab is open,
 * on its new-message bar as well. Tapping the bar resets that count. Type 11 stores a mail count
 * and rebroadcasts it. Type 99 clears the login and offers a re-login dialog. Opening a
 * notification starts HomeActivity.
 */
package com.seldevex.mhsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * All pushes, stored values and started activities go through this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    private void push(String action, String extra) {
        // The main looper is idled after sending, so the receiver and the UI updates it posts
        // finish before the assertions run.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int id) {
        TextView v = home.findViewById(id);
        // A hidden view counts as "", so a hidden badge and an empty one compare the same.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void unreadPushesShowOnTheBadgeAndTheFeedBar() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":21}");
        // One type 21 push with the home tab showing raises the badge to 1.
        assertEquals("1", shown(R.id.home_newsNumber));

        home.findViewById(R.id.rb3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the feed tab the badge is hidden and the count shows on the bar instead.
        assertEquals("", shown(R.id.home_newsNumber));
        assertEquals("1条新消息", shown(R.id.tv_new_msg_count));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":21}");
        assertEquals("2条新消息", shown(R.id.tv_new_msg_count));
        // A second push raises both the bar and the badge to 2.
        assertEquals("2", shown(R.id.home_newsNumber));

        // Tapping the bar clears the count, so the next push starts again at 1, both on screen and
        // in the stored "new_msg" value.
        home.findViewById(R.id.liner_new_msg).performClick();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":21}");
        assertEquals("1条新消息", shown(R.id.tv_new_msg_count));
        assertEquals(1, ShareUtil.getShare(app, "new_msg", 3));
    }

    @Test
    public void mailReloginAndNotificationPushes() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":11}");
        assertEquals(1, ShareUtil.getShare(app, Constant.GETMAILNUM, 3));
        // The last broadcast sent is the app's own "mail" broadcast, which follows the pushed one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent mail = sent.get(sent.size() - 1);
        assertEquals("mail", mail.getAction());
        assertEquals(1, mail.getIntExtra("num", 0));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":99}");
        // A type 99 push clears the stored login flag and the teacher record.
        assertEquals(false, ShareUtil.getShare(app, Constant.LOGIN, 2));
        assertNull(ShareUtil.beanFromJson(app, Constant.TEACHERINFO, Object.class, 1));
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals("重新登录", ((TextView) relogin.findViewById(R.id.tv_phone)).getText().toString());
        // The dialog's button leads to LoginActivity.
        relogin.findViewById(R.id.bt_call).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        // An opened notification starts HomeActivity, even with an empty extra.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
