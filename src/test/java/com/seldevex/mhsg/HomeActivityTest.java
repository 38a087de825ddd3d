/*
 * Starts HomeActivity against the local server and waits for the articles and the banner to load.
 * It then checks that an article row reused for an article without a picture shows no picture.
 * After that it checks the bottom tabs. While logged out, the mine tab opens its fragment, and the
 * message and feed tabs send the user to LoginActivity. Once a login is stored and the activity is
 * paused and resumed, those two tabs show their fragments and start no activity.
 */
package com.seldevex.mhsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.adapter.ArticleAdapter;
import com.seldevex.mhsg.adapter.ArticleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The permission is granted before any activity is built, so HomeActivity starts with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startShowsTheHomeTabAndGatesMessagesAndFeed() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView articles = home.findViewById(R.id.home_listview);
        // Waits for five article rows and three banner pages from the server; the banner's first
        // child is its ViewPager.
        TestSupport.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 5
                && ((ViewPager) ((ConvenientBanner) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount() == 3);

        // an article row with a picture, used again for an article without one, keeps no picture
        ArticleAdapter adapter = new ArticleAdapter(home, Arrays.asList(
                new Gson().fromJson("{\"news_img\":\"Uploads/news/a1.png\"}", ArticleBean.class), new ArticleBean()));
        // The row is built without a convertView, so it starts out new.
        View row = adapter.getView(0, null, articles);
        ImageView picture = row.findViewById(R.id.article_iv);
        TestSupport.waitFor(() -> {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's batch delay
            return picture.getDrawable() != null;
        });
        // The same row is reused for the bean that has no news_img; the assertion shows that the
        // old picture does not carry over.
        adapter.getView(1, row, articles);
        assertNull(picture.getDrawable());

        home.findViewById(R.id.rb4).performClick();
        // Idling runs the pending fragment transaction before the visibility check.
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.mineFragment.isVisible());

        home.findViewById(R.id.rb2).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rb3).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        // Pausing and resuming run the activity's resume path with the login now stored.
        controller.pause().resume();
        home.findViewById(R.id.rb2).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.messageFragment.isVisible());
        home.findViewById(R.id.rb3).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.conditionFragment.isVisible());
        // Logged in, neither tab started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
