/*
 * One long test follows the unread-notes path. Two unread notes are stored under "new_msg", so
 * home's rb3 tab shows a bar with the count. Tapping the bar hides it, resets the count to 0 and
 * opens PersonalMsgActivity, whose listing marks a comment read on the server. Tapping a note
 * opens QuicklyReplyActivity for post 501. There the test replies, deletes its reply, replies
 * again, likes the post and deletes it, which finishes both screens and removes the post row.
 * comments() reads a post's comment list from the server table.
 */
package com.seldevex.mhsg.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.HomeActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalMsgActivityTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void confirm(String prompt) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // text() looks up tv_phone inside the tv_phone view itself; View.findViewById also matches
        // the view's own id.
        assertEquals(prompt, text(dialog.findViewById(R.id.tv_phone), R.id.tv_phone));
        dialog.findViewById(R.id.bt_call).performClick();
    }

    /**
     * Row values are untyped, so the comment list is cast unchecked.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(String post) {
        return (List<Map<String, Object>>) TestSupport.row("dynamic", "id", post).get("comment");
    }

    @Test
    public void unreadNotesOpenTheListAndAQuickReplyOnThePost() {
        TestSupport.startServer();
        TestSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Seeds the unread count of 2 that the bar shows as "2条新消息".
        ShareUtil.Share(RuntimeEnvironment.getApplication(), "new_msg", 2, 2);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.rb3).performClick();
        shadowOf(home.getMainLooper()).idle();
        View bar = home.findViewById(R.id.liner_new_msg);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2条新消息", text(home.getWindow().getDecorView(), R.id.tv_new_msg_count));
        ImageView icon = home.findViewById(R.id.new_msg_icon);
        // getNotRead has answered once the sender's avatar replaces the placeholder.
        TestSupport.waitFor(() -> icon.getDrawable() == null
                || shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.logo_ui);

        bar.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Tapping the bar resets the stored count to 0 as well as hiding the bar.
        assertEquals(0, ShareUtil.getShare(home, "new_msg", 3));
        PersonalMsgActivity notes = Robolectric.buildActivity(PersonalMsgActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = notes.findViewById(R.id.msg_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // The adapter builds the row directly, so it does not depend on which rows are laid out.
        View note = lv.getAdapter().getView(1, null, lv);
        assertEquals("陈伟", text(note, R.id.tv_parent_name));
        assertEquals("照片拍得真好，辛苦老师了", text(note, R.id.tv_content));
        // Opening the list marks post 501's third comment read on the server, asynchronously.
        TestSupport.waitFor(() -> "1".equals(comments("501").get(2).get("read")));

        note.performClick();
        Intent open = shadowOf(notes).getNextStartedActivity();
        QuicklyReplyActivity reply = Robolectric.buildActivity(QuicklyReplyActivity.class, open).setup().get();
        ViewGroup box = reply.findViewById(R.id.commen_container);
        // Post 501 starts with three comments.
        TestSupport.waitFor(() -> box.getChildCount() == 3);
        assertEquals("王晓燕", text(reply.getWindow().getDecorView(), R.id.tv_my_name));
        EditText say = reply.findViewById(R.id.say_et);
        // The hint names the note's author as the reply target.
        assertEquals("回复陈伟", say.getHint().toString());
        say.setText("不客气");
        reply.findViewById(R.id.send_btn).performClick();
        TestSupport.waitFor(() -> box.getChildCount() == 4);
        // The reply is stored at index 3, with the note's author as obj_name.
        assertEquals("陈伟", comments("501").get(3).get("obj_name"));
        assertEquals("回复陈伟:不客气", text(box.getChildAt(3), R.id.sayitem_content));

        // Tapping one's own comment offers deletion. Once confirmed, both the screen and the
        // server drop back to three comments.
        box.getChildAt(3).performClick();
        confirm("是否删除评论");
        TestSupport.waitFor(() -> box.getChildCount() == 3);
        assertEquals(3, comments("501").size());
        // the own comment does not become the reply target
        say.setText("好的");
        reply.findViewById(R.id.send_btn).performClick();
        TestSupport.waitFor(() -> box.getChildCount() == 4);
        // After the deletion, the reply target is still the note's author.
        assertEquals("陈伟", comments("501").get(3).get("obj_name"));

        reply.findViewById(R.id.tv_pro).performClick();
        // The like appends the teacher's name to the names already listed.
        TestSupport.waitFor(() -> text(reply.getWindow().getDecorView(), R.id.tv_zanname).equals("刘芳, 张丽华, 王晓燕"));

        reply.findViewById(R.id.tv_delete).performClick();
        confirm("是否删除动态");
        TestSupport.waitFor(reply::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting the post finishes the reply screen and the notes list behind it.
        assertTrue(notes.isFinishing());
        assertNull(TestSupport.row("dynamic", "id", "501"));
    }
}
