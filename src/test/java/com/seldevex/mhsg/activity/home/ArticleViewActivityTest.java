/*
 * Drives the article screen end to end under Robolectric. The first test opens article 5 from the
 * home list, checks that its page and like count load, likes and collects it, finds it in the
 * collection list, uncollects it there and checks that the list shrinks when it is shown again,
 * then checks that an offline reload leaves no rows. The second test opens article 1 without
 * logging in: the like count still shows, but a like is refused and the stored count stays the
 * same. Both tests start the test server before building any screen.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.mine.CollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewActivityTest {

    /**
     * Reads a TextView's current text as a String, so the waits below compare against what the
     * label shows at that moment rather than a value captured earlier.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anArticleFromHomeIsShownLikedCollectedAndListedInMyCollection() throws Exception {
        TestSupport.startServer();
        // The phone-state permission is granted on the application before login and before
        // HomeActivity is built, so the home screen starts with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.login();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView articles = home.findViewById(R.id.home_listview);
        // The adapter only appears once the article list has loaded, so clicking row 0 any earlier
        // would open nothing.
        TestSupport.waitFor(() -> articles.getAdapter() != null);
        articles.performItemClick(null, 0, 0);
        // Row 0 is article 5. Its id, title and image path travel as string extras, and this same
        // Intent is then used to build the article screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("5", intent.getStringExtra("id"));
        assertEquals("孩子入园焦虑的应对方法", intent.getStringExtra("title"));
        assertEquals("Uploads/news/a5.png", intent.getStringExtra("url"));

        ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        // The URL the WebView last loaded is fetched directly, and its whole body is read with the
        // \A delimiter, so the article text can be checked in the page itself.
        String page = shadowOf((WebView) article.findViewById(R.id.article_web)).getLastLoadedUrl();
        assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("新生入园哭闹很正常"));
        // The like label starts at "赞 12" and one like must raise it to "赞 13". Collecting must
        // then turn "收藏" into "已收藏" and store an article_collect row with aid 5.
        TestSupport.waitFor(() -> text(article, R.id.article_like).equals("赞 12"));
        assertEquals("收藏", text(article, R.id.article_collect));
        article.findViewById(R.id.article_like).performClick();
        TestSupport.waitFor(() -> text(article, R.id.article_like).equals("赞 13"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        article.findViewById(R.id.article_collect).performClick();
        TestSupport.waitFor(() -> text(article, R.id.article_collect).equals("已收藏"));
        assertNotNull(TestSupport.row("article_collect", "aid", "5"));

        // rb4 switches home to the tab that holds ll_phone. Idling the main looper lets that tab
        // change finish before the click.
        home.findViewById(R.id.rb4).performClick();
        shadowOf(home.getMainLooper()).idle();
        home.findViewById(R.id.ll_phone).performClick();
        ActivityController<CollectActivity> mine = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ListView collected = mine.get().findViewById(R.id.collect_lv);
        // Three collected articles are expected, with article 5 at row 0, which is why clicking
        // row 0 must carry id 5.
        TestSupport.waitFor(() -> collected.getAdapter().getCount() == 3);
        collected.performItemClick(null, 0, 0);
        Intent again = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals("5", again.getStringExtra("id"));

        // Uncollected there, it is gone from the list on return.
        ActivityController<ArticleViewActivity> controller = Robolectric.buildActivity(ArticleViewActivity.class, again).setup();
        ArticleViewActivity second = controller.get();
        TestSupport.waitFor(() -> text(second, R.id.article_collect).equals("已收藏"));
        second.findViewById(R.id.article_collect).performClick();
        TestSupport.waitFor(() -> text(second, R.id.article_collect).equals("收藏"));
        // The order mirrors pressing back. The article screen pauses, the collection screen comes
        // back through restart and resume, and only then is the article screen destroyed. The
        // reload on return must now count 2 rows, with 夏季防溺水安全知识 first.
        controller.pause();
        mine.pause().stop().restart().start().resume();
        controller.stop().destroy();
        TestSupport.waitFor(() -> collected.getAdapter().getCount() == 2);
        assertEquals("夏季防溺水安全知识，家长必读",
                ((TextView) collected.getAdapter().getView(0, null, collected).findViewById(R.id.article_title)).getText());

        // back once more with the network down: the emptied list shows no rows
        TestSupport.offline();
        // The value offline returns is not kept, so requests keep failing for the rest of this
        // test. Resuming the collection screen reloads it, and it must end with no child views.
        mine.pause().resume();
        TestSupport.waitFor(() -> collected.getChildCount() == 0);
    }

    @Test
    public void loggedOutTheCountShowsButALikeAsksForLogin() {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleViewActivity.class).putExtra("id", "1");
        ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        // Article 1 shows "赞 28" even without a login. The click must raise the "请先登录" toast and
        // leave the likes column of article row 1 at 28.
        TestSupport.waitFor(() -> text(article, R.id.article_like).equals("赞 28"));
        article.findViewById(R.id.article_like).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("28", TestSupport.row("article", "id", "1").get("likes"));
    }
}
