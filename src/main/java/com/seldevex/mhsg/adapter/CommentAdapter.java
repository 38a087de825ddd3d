/*
 * Renders each comment as a newly built text view that names the author and, for a reply, its
 * target, then colors those parts with spans. The author is the headmaster when a hid is set, else
 * the teacher when a tid is set, else the parent. Span offsets come from the name lengths plus the
 * fixed widths of the separators around them.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.news.CommentBean;
import com.seldevex.mhsg.view.MyTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter<CommentBean> {

    public CommentAdapter(Context context, List<CommentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is built on every call, so convertView is never reused and each row is styled
        // from scratch.
        MyTextView tv = new MyTextView(context);
        tv.setPadding(5, 5, 5, 5);
        tv.setTypeface(Typeface.SERIF);
        tv.setTextSize(13);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray2));

        String text = "";
        int nameLength = 0;
        int targetLength = 0;
        CommentBean bean = list.get(position);
        // The reply form is used only when a target name exists and is not the literal text
        // "null"; otherwise the plain "name：content" form is used.
        if (bean.getObj_name() != null && !"null".equals(bean.getObj_name())) {
            // Headmaster takes priority over teacher, and the parent is the fallback when neither
            // id is set.
            if (!TextUtils.isEmpty(bean.getHid())) {
                text = bean.getHeadmaster_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                nameLength = bean.getHeadmaster_name().length();
            } else if (!TextUtils.isEmpty(bean.getTid())) {
                text = bean.getTeacher_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                nameLength = bean.getTeacher_name().length();
            } else {
                text = bean.getParent_realname() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                // For an empty or null parent name, nameLength stays 0, so the name span covers
                // only the first character.
                if (!TextUtils.isEmpty(bean.getParent_realname())) {
                    nameLength = bean.getParent_realname().length();
                }
            }
            // targetLength stays 0 for an empty target name, which selects the two-span coloring
            // below.
            if (!TextUtils.isEmpty(bean.getObj_name())) {
                targetLength = bean.getObj_name().length();
            }else {
                targetLength = 0;
            }
        } else {
            // Same author priority as above, but with no target, so targetLength stays 0 and the
            // two-span coloring applies.
            if (!TextUtils.isEmpty(bean.getHid())) {
                text = bean.getHeadmaster_name() + "：" + bean.getContent();
                nameLength = bean.getHeadmaster_name().length();
            } else if (!TextUtils.isEmpty(bean.getTid())) {
                text = bean.getTeacher_name() + "：" + bean.getContent();
                nameLength = bean.getTeacher_name().length();
            } else {
                text = bean.getParent_realname() + "：" + bean.getContent();
                if (!TextUtils.isEmpty(bean.getParent_realname())) {
                    nameLength = bean.getParent_realname().length();
                }
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // The view's own text color is also gray2, so any text left outside the spans still shows
        // gray.
        ForegroundColorSpan graySpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray2));//设置颜色
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green));
        ForegroundColorSpan green1Span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green1));
        // Plain: "Li：hi" has nameLength 2, so 0..3 ("Li：") is green and the rest gray. Reply:
        // "Li 回复 Wang：hi" has nameLength 2 and targetLength 4, so 0..3 "Li " is green1, 3..6
        // "回复 " gray, 6..11 "Wang：" green and 11..end gray.
        if (targetLength == 0) {
            sb.setSpan(greenSpan, 0, nameLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(graySpan, nameLength + 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // The 4 is the length of " 回复 ", and the 5 adds the single "：" that follows the target
            // name.
            sb.setSpan(green1Span, 0, nameLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(graySpan, nameLength + 1, nameLength + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(greenSpan, nameLength + 4, nameLength + 5 + targetLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(graySpan, nameLength + 5 + targetLength, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(sb);

        return tv;
    }
}
