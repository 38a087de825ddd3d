/*
 * Checks HomeActivity's "mine" tab before and after login, and the collection screen that one of
 * its rows opens. The tap helper clicks a view and asserts which activity it started; shows
 * advances the main looper 200 ms and checks whether an ImageView holds a bitmap of a given width.
 * The logged-out tab routes its rows to LoginActivity. After login and a pause/resume, the same
 * rows open their own screens and the tab shows the teacher's name, phone and avatar.
 */
package com.seldevex.mhsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.home.ArticleViewActivity;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.activity.mine.CollectActivity;
import com.seldevex.mhsg.activity.mine.MainSefetyActivity;
import com.seldevex.mhsg.activity.mine.MineDataActivity;
import com.seldevex.mhsg.activity.mine.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Returns the started Intent so the caller can launch that screen itself.
     */
    private static Intent tap(Activity home, int id, Class<?> expected) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Advances the main looper by 200 ms of virtual time, then checks that the drawable is a
     * bitmap of exactly that width.
     */
    static boolean shows(ImageView v, int width) {
        shadowOf(v.getContext().getMainLooper()).idleFor(Duration.ofMillis(200));
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
    }

    @Test
    public void mineTabOffersLoginThenShowsTheTeacherAndOpensItsRows() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The controller is kept so the activity can be paused and resumed after login.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb4).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.tv_login).isShown());
        assertFalse(home.findViewById(R.id.tv_name).isShown());
        // While logged out, both the profile row and ll_phone lead to LoginActivity.
        tap(home, R.id.mine_layout, LoginActivity.class);
        tap(home, R.id.ll_phone, LoginActivity.class);

        TestSupport.login();
        // Login only writes preferences; the pause/resume makes the tab read them again.
        controller.pause().resume();
        assertFalse(home.findViewById(R.id.tv_login).isShown());
        assertEquals("王老师", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(TestSupport.PHONE, ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        ImageView head = home.findViewById(R.id.iv_head);
        // Picasso hands results over in 200 ms batches; the seed avatar face/t7.png is 48 px wide, logo_ui 64
        TestSupport.waitFor(() -> shows(head, 48));

        tap(home, R.id.mine_layout, MineDataActivity.class);
        tap(home, R.id.ll_psw, MainSefetyActivity.class);
        tap(home, R.id.ll_set, SettingActivity.class);
        // ll_phone now opens CollectActivity instead of LoginActivity.
        Intent collect = tap(home, R.id.ll_phone, CollectActivity.class);

        ActivityController<CollectActivity> list = Robolectric.buildActivity(CollectActivity.class, collect).setup();
        ListView rows = list.get().findViewById(R.id.collect_lv);
        // The collection loads from the server; the teacher's seed data gives two rows.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(0);
        Intent article = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), article.getComponent().getClassName());
        // Tapping the first row opens ArticleViewActivity with id "3".
        assertEquals("3", article.getStringExtra("id"));
        list.pause().resume();
        // After pause/resume the list still has exactly two items and two laid-out children.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
    }
}
