/*
 * Checks where each HomeActivity home-page icon leads, first while logged out and then after
 * TestSupport.login. The five gated icons open LoginActivity until login and then their own
 * screens; the fairyland entry opens without login; the three remaining icons start nothing and
 * show a "not yet available" toast.
 */
package com.seldevex.mhsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.chart.ChatrActivity;
import com.seldevex.mhsg.activity.home.ClassActivity;
import com.seldevex.mhsg.activity.home.FairylandActivity;
import com.seldevex.mhsg.activity.home.LookBBActivity;
import com.seldevex.mhsg.activity.home.NoticeActivity;
import com.seldevex.mhsg.activity.home.TeachingPlanActivity;
import com.seldevex.mhsg.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity home;

    /**
     * Returns the class name of the activity that the click started, or null if the click started
     * none.
     */
    private String open(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void iconsOpenTheirScreensTheGatedOnesBehindLogin() {
        // No login here, so the preferences hold no login flag when HomeActivity is built.
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.setupActivity(HomeActivity.class);
        int[] gated = {R.id.notice_icon, R.id.homepage_lookbb, R.id.homepage_baby, R.id.homepage_recipe, R.id.homepage_plan};
        // targets is parallel to gated: index i is the screen that gated[i] opens after login, so
        // the two arrays must keep the same order.
        Class<?>[] targets = {NoticeActivity.class, LookBBActivity.class, ClassActivity.class, ChatrActivity.class,
                TeachingPlanActivity.class};
        for (int id : gated) {
            assertEquals(LoginActivity.class.getName(), open(id));
        }
        // Reached while logged out: this entry isn't gated.
        assertEquals(FairylandActivity.class.getName(), open(R.id.fairyland_layout));

        TestSupport.login();
        for (int i = 0; i < gated.length; i++) {
            assertEquals(targets[i].getName(), open(gated[i]));
        }
        for (int id : new int[]{R.id.homepage_school, R.id.homepage_record, R.id.letter_icon}) {
            // The toast history is cleared so that each icon is judged only by its own toast.
            ShadowToast.reset();
            assertNull(open(id));
            assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        }
    }
}
