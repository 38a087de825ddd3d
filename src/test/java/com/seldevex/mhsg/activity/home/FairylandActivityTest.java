package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FairylandActivityTest {

    private static String cell(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void typesFilterTheArticlesAndAnArticleOpens() {
        TestSupport.startServer();
        FairylandActivity fairyland = Robolectric.setupActivity(FairylandActivity.class);
        GridView types = fairyland.findViewById(R.id.fairyland_gv);
        ListView articles = fairyland.findViewById(R.id.fairyland_lv);
        TestSupport.waitFor(() -> types.getAdapter().getCount() == 3 && articles.getAdapter().getCount() == 5);
        assertEquals("安全教育", cell(types, 1, R.id.fairyland_type));

        types.performItemClick(null, 1, 0);
        TestSupport.waitFor(() -> articles.getAdapter().getCount() == 2);
        assertEquals("夏季防溺水安全知识，家长必读", cell(articles, 1, R.id.article_title));
        assertEquals("67", cell(articles, 1, R.id.article_like));

        articles.performItemClick(null, 1, 0);
        Intent intent = shadowOf(fairyland).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("夏季防溺水安全知识，家长必读", intent.getStringExtra("title"));
    }
}
