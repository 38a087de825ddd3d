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

/**
 * Each comment is one colored line, either "author：content" or "author 回复 target：content".
 */
public class CommentAdapter extends BaseAdapter<CommentBean> {

    public CommentAdapter(Context context, List<CommentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new text view is built for every row, and convertView is not reused.
        MyTextView tv = new MyTextView(context);
        tv.setPadding(5, 5, 5, 5);
        Typeface face = Typeface.SERIF;
        tv.setTypeface(face);
        tv.setTextSize(13);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray2));

        String sss = "";
        int len = 0;
        int length = 0;
        CommentBean bean = list.get(position);
        // The literal "null" target name counts as no reply target.
        if (bean.getObj_name() != null && !"null".equals(bean.getObj_name())) {
            // The author is chosen in this order: headmaster id, then teacher id, otherwise the
            // parent.
            if (!TextUtils.isEmpty(bean.getHid())) {
                sss = bean.getHeadmaster_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                len = bean.getHeadmaster_name().length();
            } else if (!TextUtils.isEmpty(bean.getTid())) {
                sss = bean.getTeacher_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                len = bean.getTeacher_name().length();
            } else {
                sss = bean.getParent_realname() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                if (!TextUtils.isEmpty(bean.getParent_realname())) {
                    len = bean.getParent_realname().length();
                }
            }
            // length stays 0 for an empty target name, which selects the two-span coloring below.
            if (!TextUtils.isEmpty(bean.getObj_name())) {
                length = bean.getObj_name().length();
            }else {
                length = 0;
            }
        } else {
            if (!TextUtils.isEmpty(bean.getHid())) {
                sss = bean.getHeadmaster_name() + "：" + bean.getContent();
                len = bean.getHeadmaster_name().length();
            } else if (!TextUtils.isEmpty(bean.getTid())) {
                sss = bean.getTeacher_name() + "：" + bean.getContent();
                len = bean.getTeacher_name().length();
            } else {
                sss = bean.getParent_realname() + "：" + bean.getContent();
                if (!TextUtils.isEmpty(bean.getParent_realname())) {
                    len = bean.getParent_realname().length();
                }
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(sss);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray2));//设置颜色
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green1));
        // Plain: "Li：hi" has len 2, so 0..3 ("Li：") is green and the rest gray. Reply: "Li 回复
        // Wang：hi" has len 2 and length 4, so 0..3 "Li " is green1, 3..6 "回复 " gray, 6..11 "Wang："
        // green and 11..end gray.
        if (length == 0) {
            sb.setSpan(fcs1, 0, len + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(fcs, len + 1, sss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            sb.setSpan(fcs2, 0, len + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(fcs, len + 1, len + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(fcs1, len + 4, len + 5 + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(fcs, len + 5 + length, sss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(sb);

        return tv;
    }
}
