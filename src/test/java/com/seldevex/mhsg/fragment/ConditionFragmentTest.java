/*
 * Drives HomeActivity's feed tab against the local server that TestSupport starts, with the seed
 * teacher logged in, and checks both the list rows and the server's tables. The helpers work
 * together: openFeed opens the tab and waits for a post count, row rebuilds one post's view from
 * the adapter, comments flattens that row's comments to text, pull fakes pull-to-refresh with
 * touch events, and addPost writes posts straight to the server. The tests cover paging and
 * refresh, likes, comments, replies, post deletion, and recording, sending and playing a video.
 */
package com.seldevex.mhsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.home.TeachClassActivity;
import com.seldevex.mhsg.activity.mine.PlayActivity;
import com.seldevex.mhsg.activity.news.ConditionBean;
import com.seldevex.mhsg.activity.news.VideoActivity;
import com.seldevex.mhsg.util.Constant;
import com.yixia.camera.demo.ui.record.WechatRecoderActivityS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConditionFragmentTest {
    /**
     * Set by openFeed; the row, pull and waitForPosts helpers read home and list, so every test
     * calls openFeed before using them.
     */
    private HomeActivity home;
    private ListView list;

    /**
     * Each test gets a freshly started or reset server before login, because login copies the seed
     * teacher's row out of the server's teacher table.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        // Granted on the shadow application before any HomeActivity is built, so the app already
        // holds the phone-state permission when it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens HomeActivity's feed tab and waits for the given number of posts. */
    private void openFeed(int posts) {
        // setupActivity runs create, start and resume, so the tab bar can be clicked right away.
        home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.rb3).performClick();
        // Runs the fragment transaction that the tab click posted; condition_list lives in that
        // fragment's view and can't be found before it.
        shadowOf(home.getMainLooper()).idle();
        list = home.findViewById(R.id.condition_list);
        waitForPosts(posts);
    }

    private void waitForPosts(int posts) {
        // The adapter holds one extra item before the posts and a footer after them, so its count
        // is posts + 2. For example, 10 posts give a count of 12.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == posts);
    }

    /** A fresh row of the post with that id, bound by the feed's adapter. */
    private View row(String id) {
        ListAdapter a = list.getAdapter();
        // Skips index 0 and the footer at count - 1; only the items in between are ConditionBean
        // posts.
        for (int i = 1; i < a.getCount() - 1; i++) {
            if (((ConditionBean) a.getItem(i)).getId().equals(id)) {
                // A null convertView makes the adapter inflate and bind a new row from the current
                // data. Callers therefore call row() again after a change instead of reusing an
                // earlier view.
                return a.getView(i, null, list);
            }
        }
        // Null once the post is gone from the adapter; the last check of the comment test relies
        // on this.
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row's comments as "name:content|...". */
    private static String comments(View row) {
        ViewGroup box = row.findViewById(R.id.condition_lists);
        StringBuilder s = new StringBuilder();
        // For each comment view, appends "name:content|". A post with one comment gives
        // "黄丽:跳得真好看|", and a post with none gives "".
        for (int i = 0; i < box.getChildCount(); i++) {
            s.append(text(box.getChildAt(i), R.id.sayitem_name)).append(':')
                    .append(text(box.getChildAt(i), R.id.sayitem_content)).append('|');
        }
        return s.toString();
    }

    /** Pull-to-refresh: a downward drag well past the header's height, then release. */
    private void pull() {
        // Five events 10 ms apart at x = 20: down at y = 0, moves to 20, 40 and 400, then up at
        // 400.
        int[] ys = {0, 20, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 20, ys[i], 0));
        }
    }

    private static void addPost(String content) throws Exception {
        // Posts synchronously through the app's own send endpoint, as account PHONE with the
        // password stored in teacher row id 7, for class id 37. The response is closed before
        // returning, so the post is already stored when the feed loads.
        new OkHttpClient().newCall(new Request.Builder().url(Constant.serverUrl + Constant.sendDynamicUrl)
                .post(new FormBody.Builder().add("account", TestSupport.PHONE)
                        .add("password", (String) TestSupport.row("teacher", "id", "7").get("teacher_password"))
                        .add("content", content).add("cid_str", "37").build()).build()).execute().close();
    }

    private static Map<String, Object> post(String id) {
        // Reads the server's dynamic table directly. Null after the server has deleted the post.
        return TestSupport.row("dynamic", "id", id);
    }

    private static void confirm(String prompt) {
        // Takes the most recent dialog, checks that its prompt matches, then accepts it with
        // bt_call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(prompt, text(dialog.findViewById(R.id.tv_phone), R.id.tv_phone));
        dialog.findViewById(R.id.bt_call).performClick();
    }

    @Test
    public void feedShowsPostsLoadsMoreAndRefreshesToTheFirstPage() throws Exception {
        // The server starts with 4 seed posts, so 8 more make 12. The first page shows 10 of them,
        // and load-more brings the count to 12.
        for (int i = 1; i <= 8; i++) {
            addPost("新动态" + i);
        }
        openFeed(10);
        View video = row("503");
        assertEquals("王晓燕", text(video, R.id.condition_name));
        assertEquals(View.VISIBLE, video.findViewById(R.id.condition_mp4layout).getVisibility());
        assertEquals("黄丽:跳得真好看|", comments(video));
        View headmaster = row("504");
        assertEquals("黄丽", text(headmaster, R.id.condition_zanname));
        assertEquals(View.INVISIBLE, headmaster.findViewById(R.id.delete_say).getVisibility());

        // The footer is the adapter's last item; its first child is the load-more control.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        waitForPosts(12);
        View pictures = row("501");
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.condition_gv).getVisibility());
        assertEquals(3, ((GridView) pictures.findViewById(R.id.condition_gv)).getAdapter().getCount());
        assertEquals("刘芳, 张丽华", text(pictures, R.id.condition_zanname));
        assertEquals("刘芳:谢谢王老师，孩子回家说特别开心！|王晓燕:回复刘芳:子涵今天表现很棒|陈伟:照片拍得真好，辛苦老师了|",
                comments(pictures));
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.delete_say).getVisibility());

        addPost("最新的动态");
        String server = TestSupport.offline();
        pull();
        TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        Constant.serverUrl = server;
        // With the server reachable again, the refresh reloads only the first page: 10 posts, with
        // the post just added first.
        pull();
        waitForPosts(10);
        assertEquals("最新的动态", ((ConditionBean) list.getAdapter().getItem(1)).getDynamic_title());
    }

    @Test
    public void likeTogglesTheTeachersName() {
        // With only the 4 seed posts, one page holds them all.
        openFeed(4);
        View row = row("502");
        assertEquals("王晓燕", text(row, R.id.condition_zanname));
        // row is not fetched again here, so these waits watch the same view that the click handler
        // updates. The first click removes the like, and the server's liker list for 502 becomes
        // empty; the second click adds it back.
        row.findViewById(R.id.condition_zan).performClick();
        TestSupport.waitFor(() -> row.findViewById(R.id.zan_layout).getVisibility() == View.GONE);
        assertTrue(((List<?>) post("502").get("liker")).isEmpty());
        row.findViewById(R.id.condition_zan).performClick();
        TestSupport.waitFor(() -> row.findViewById(R.id.zan_layout).getVisibility() == View.VISIBLE);
        assertEquals("王晓燕", text(row, R.id.condition_zanname));
    }

    @Test
    public void commentReplyAndDeletesLastPastAReload() throws Exception {
        addPost("明天记得带伞");
        openFeed(5);
        // The comment bar belongs to the activity, not to a row, and is shared by all posts.
        View sayLayout = home.findViewById(R.id.say_layout);
        EditText say = home.findViewById(R.id.say_et);
        row("503").findViewById(R.id.say_icon).performClick();
        assertEquals(View.VISIBLE, sayLayout.getVisibility());
        // Sending with an empty box only hides the bar; no comment is added.
        home.findViewById(R.id.say_btn).performClick();
        assertEquals(View.INVISIBLE, sayLayout.getVisibility());

        row("503").findViewById(R.id.say_icon).performClick();
        say.setText("辛苦了");
        home.findViewById(R.id.say_btn).performClick();
        TestSupport.waitFor(() -> comments(row("503")).endsWith("王晓燕:辛苦了|"));

        ((ViewGroup) row("503").findViewById(R.id.condition_lists)).getChildAt(0).performClick();
        // Tapping an existing comment turns the next send into a reply, shown as "回复<name>:"
        // before the text.
        assertEquals("回复黄丽", say.getHint().toString());
        say.setText("谢谢");
        home.findViewById(R.id.say_btn).performClick();
        TestSupport.waitFor(() -> comments(row("503")).endsWith("王晓燕:回复黄丽:谢谢|"));

        ((ViewGroup) row("502").findViewById(R.id.condition_lists)).getChildAt(0).performClick();
        // Deleting 502's only comment leaves 5 posts, so the adapter count is 7 (5 + 2).
        confirm("是否删除");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 7 && comments(row("502")).isEmpty());

        // two posts deleted before either reply is in: each reply takes away its own post
        String added = ((ConditionBean) list.getAdapter().getItem(1)).getId();
        // Captured before any deletion, because deleting changes the adapter's positions.
        View first = row("501");
        row(added).findViewById(R.id.delete_say).performClick();
        confirm("是否删除");
        // Waits up to about 10 s (500 × 20 ms) for the server to drop the first post. The main
        // looper is never idled, so the app has not yet handled that reply when the second delete
        // is sent.
        for (int i = 0; i < 500 && post(added) != null; i++) {
            Thread.sleep(20);
        }
        first.findViewById(R.id.delete_say).performClick();
        confirm("是否删除");
        waitForPosts(3);

        // Reopening reloads from the server, which shows that the comments, the reply and both
        // deletions were all stored.
        openFeed(3);
        assertEquals("黄丽:跳得真好看|王晓燕:辛苦了|王晓燕:回复黄丽:谢谢|", comments(row("503")));
        assertEquals("", comments(row("502")));
        assertEquals(null, row("501"));
    }

    @Test
    public void aVideoIsNotSentBeforeItsClassesAreKnown() throws Exception {
        // A one-byte file is enough to serve as the recorded video path.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        Files.write(video.toPath(), new byte[]{0});
        // With the server unreachable, the class list can't load, so no classes are chosen when
        // Send is pressed.
        TestSupport.offline();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("path", video.getPath())).setup().get();
        play.findViewById(R.id.right_linear).performClick();
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        // Send stops at the range check: the latest dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordedVideoIsSentListedAndPlayed() throws Exception {
        openFeed(4);
        home.findViewById(R.id.right_txt).performClick();
        ShadowActivity.IntentForResult recording = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WechatRecoderActivityS.class.getName(), recording.intent.getComponent().getClassName());
        // Setting up the recorder produces a result, which is handed back to home as if recording
        // had ended.
        Activity recorder = Robolectric.buildActivity(WechatRecoderActivityS.class, recording.intent).setup().get();
        Intent recorded = shadowOf(recorder).getResultIntent();
        shadowOf(home).receiveResult(recording.intent, shadowOf(recorder).getResultCode(), recorded);

        Intent toPlay = shadowOf(home).getNextStartedActivity();
        // Home passes the recorded video_path on to PlayActivity as "path".
        assertEquals(recorded.getStringExtra("video_path"), toPlay.getStringExtra("path"));
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, toPlay).setup().get();
        play.findViewById(R.id.tv_choose).performClick();
        ShadowActivity.IntentForResult choosing = shadowOf(play).getNextStartedActivityForResult();
        TeachClassActivity classes = Robolectric.buildActivity(TeachClassActivity.class, choosing.intent).setup().get();
        ListView lv = classes.findViewById(R.id.videos_lv);
        // Waits for the two class rows; position 1 selects one class and iv_right confirms the
        // choice.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 1, 1);
        classes.findViewById(R.id.iv_right).performClick();
        // Runs the main-thread work left by the confirm click before the class screen's result is
        // delivered to PlayActivity.
        shadowOf(play.getMainLooper()).idle();
        shadowOf(play).receiveResult(choosing.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("大二班等1个班", text(play.getWindow().getDecorView(), R.id.tv_choose));
        play.findViewById(R.id.right_linear).performClick();
        // A chosen class with empty text is refused with a toast, and the screen stays open.
        TestSupport.waitFor(() -> "请发布点内容吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(play.isFinishing());
        ((EditText) play.findViewById(R.id.video_et)).setText("六一彩排视频");
        play.findViewById(R.id.right_linear).performClick();
        TestSupport.waitFor(play::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The new post appears only after a refresh, which brings the count from 4 to 5.
        pull();
        waitForPosts(5);
        ConditionBean sent = (ConditionBean) list.getAdapter().getItem(1);
        Map<String, Object> stored = post(sent.getId());
        assertEquals("六一彩排视频", stored.get("dynamic_title"));
        // The stored post has type "2", class ids "38", and uploaded bytes identical to the
        // recorded file under news/.
        assertEquals("2", stored.get("dynamic_type"));
        assertEquals("38", stored.get("cids"));
        String file = sent.getDynamic_images().get(0);
        assertTrue(Arrays.equals(Files.readAllBytes(new File(recorded.getStringExtra("video_path")).toPath()),
                StandInServer.file("news/" + file)));

        View row = row(sent.getId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.condition_mp4layout).getVisibility());
        // A touch-down on the video thumbnail, not a click, starts VideoActivity with the full
        // news path of the file.
        row.findViewById(R.id.condition_mp4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(Constant.NewsPath() + file, watch.getStringExtra("VideoPath"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, watch).setup().get();
        // A touch-down on the player's layout closes it.
        player.findViewById(R.id.video_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(player.isFinishing());
    }
}
