/*
 * The first test checks that the type grid and the article list load, that tapping a type filters
 * the articles, and that tapping an article starts ArticleViewActivity with its id and title. The
 * second test covers closing the screen: home is covered while a notice is sent directly, and once
 * the fairyland screen goes away the message tab must show that notice. It reuses
 * SendActivityTest.tab and close, and grants the phone-state permission and logs in before
 * building HomeActivity.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.fragment.MessageFragment;
import com.seldevex.mhsg.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class FairylandActivityTest {

    /**
     * Builds the row view fresh through the adapter, so the bound text can be read even for rows
     * that are not laid out.
     */
    private static String cell(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void typesFilterTheArticlesAndAnArticleOpens() {
        TestSupport.startServer();
        FairylandActivity fairyland = Robolectric.setupActivity(FairylandActivity.class);
        GridView types = fairyland.findViewById(R.id.fairyland_gv);
        ListView articles = fairyland.findViewById(R.id.fairyland_lv);
        // Unfiltered, there are 3 types and 5 articles. Type 1, 安全教育, leaves 2 articles.
        TestSupport.waitFor(() -> types.getAdapter().getCount() == 3 && articles.getAdapter().getCount() == 5);
        assertEquals("安全教育", cell(types, 1, R.id.fairyland_type));

        types.performItemClick(null, 1, 0);
        TestSupport.waitFor(() -> articles.getAdapter().getCount() == 2);
        assertEquals("夏季防溺水安全知识，家长必读", cell(articles, 1, R.id.article_title));
        // The list cell holds only the number, 67, unlike the "赞" label on the article screen.
        assertEquals("67", cell(articles, 1, R.id.article_like));

        articles.performItemClick(null, 1, 0);
        Intent intent = shadowOf(fairyland).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("夏季防溺水安全知识，家长必读", intent.getStringExtra("title"));
    }

    @Test
    public void closingItLeavesTheTabsBelowTheirReloads() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.login();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // rb2 opens the message tab. Its latest notice must have loaded before leaving, so a later
        // change can be told apart from the first load.
        home.get().findViewById(R.id.rb2).performClick();
        shadowOf(home.get().getMainLooper()).idle();
        TextView latest = SendActivityTest.tab(home.get(), MessageFragment.class).findViewById(R.id.tv_content);
        TestSupport.waitFor(() -> latest.length() > 0);
        home.get().findViewById(R.id.rb1).performClick();
        home.get().findViewById(R.id.fairyland_layout).performClick();
        ActivityController<FairylandActivity> fairyland = Robolectric.buildActivity(FairylandActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // Home is paused and stopped as if covered. The notice for class 38 is then sent directly,
        // so only a reload can bring "明天停课" onto the tab.
        home.pause().stop();
        new URL(Constant.getUrl(Constant.sendNaticeUrl) + "&cid_str=38&content=" + URLEncoder.encode("明天停课", "UTF-8")).openStream().close();
        // The fairyland screen is finished before both controllers are handed to
        // SendActivityTest.close.
        fairyland.get().finish();
        SendActivityTest.close(fairyland, home);
        TestSupport.waitFor(() -> latest.getText().toString().equals("明天停课"));
    }
}
