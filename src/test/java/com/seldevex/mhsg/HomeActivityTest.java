package com.seldevex.mhsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.seldevex.mhsg.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startShowsTheHomeTabAndGatesMessagesAndFeed() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView articles = home.findViewById(R.id.home_listview);
        TestSupport.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 5
                && ((ViewPager) ((ConvenientBanner) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount() == 3);

        home.findViewById(R.id.rb4).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.menu4.isVisible());

        home.findViewById(R.id.rb2).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rb3).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        controller.pause().resume();
        home.findViewById(R.id.rb2).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.menu2.isVisible());
        home.findViewById(R.id.rb3).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.menu3.isVisible());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
