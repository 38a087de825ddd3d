/*
 * One test goes from home, through tab rb4 and the ll_set row, to the settings screen. It unbinds
 * QQ, which empties the server token and switches the label. It tries binding again, which in
 * tests ends in a failure toast. It then clears the cache and logs out through a confirm dialog.
 * Logging out finishes settings and clears the LOGIN flag, and after a resume the home screen
 * shows its login prompt.
 */
package com.seldevex.mhsg.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void unbindBindClearCacheAndLogOut() {
        TestSupport.startServer();
        TestSupport.login();
        // Granted before setup() runs, since permission checks made while the activity is created
        // see only what was granted by then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb4).performClick();
        // Runs the tab switch's posted work so the chosen tab's views are in place before ll_set
        // is clicked.
        shadowOf(home.get().getMainLooper()).idle();
        home.get().findViewById(R.id.ll_set).performClick();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();

        TextView qq = set.findViewById(R.id.tv_qq);
        assertEquals("取消绑定腾讯QQ", qq.getText().toString());
        set.findViewById(R.id.ll_bindQQ).performClick();
        // The label changes only after the server answers, so the test polls.
        TestSupport.waitFor(() -> "绑定腾讯QQ".equals(qq.getText().toString()));
        assertEquals("取消绑定成功", ShadowToast.getTextOfLatestToast());
        // Unbinding leaves an empty token on the teacher row, not a missing one.
        assertEquals("", TestSupport.row("teacher", "id", "7").get("teacher_qq_token"));
        set.findViewById(R.id.ll_bindQQ).performClick();
        // Only the failure toast is checked.
        TestSupport.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));

        set.findViewById(R.id.linear_calin).performClick();
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.btn_exitAccount).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出", ((TextView) confirm.findViewById(R.id.tv_phone)).getText().toString());
        confirm.findViewById(R.id.bt_call).performClick();
        assertTrue(set.isFinishing());
        // Logging out stores false under the LOGIN flag.
        assertEquals(false, ShareUtil.getShare(set, Constant.LOGIN, 2));
        // Pause and resume make home reread the login state.
        home.pause().resume();
        assertTrue(home.get().findViewById(R.id.tv_login).isShown());
    }
}
