/*
 * Binds article items into list rows and reuses each row's child views through a holder stored as
 * the view tag. Each row loads the article image with Picasso from the server URL plus the image
 * path, shows title and publisher, and fills the third text with either the creation time or a
 * view count.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;

import java.util.List;

public class ArticleAdapter extends BaseAdapter<ArticleBean> {

    public ArticleAdapter(Context context, List<ArticleBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child lookups cached in a holder, while a reused row
        // reads that holder back from its tag.
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = View.inflate(context, R.layout.homepage_list_article, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.article_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.article_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.article_name);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.article_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleBean info = list.get(position);
        if (info.getNews_img() != null) {
            Picasso.with(context).load(Constant.serverUrl + info.getNews_img()).into(holder.iv);
        } else {
            // A reused row may still have a load running for an earlier article, so it is
            // cancelled before the image is cleared.
            Picasso.with(context).cancelRequest(holder.iv);
            holder.iv.setImageDrawable(null);
        }
        holder.tvTitle.setText(info.getNews_title());
        holder.tvName.setText(info.getPublisher());
        // When content is non-null the view-count text below overwrites this time, so the time
        // only stays for rows with null content; with both null the text keeps whatever the reused
        // row last showed.
        if (list.get(position).getNews_createtime() != null) {
            holder.tvNumber.setText(CommonUtils.showTime(list.get(position).getNews_createtime()));
        }
        if (list.get(position).getNews_content() != null) {
            holder.tvNumber.setText(info.getNews_count() + "人浏览过");
        }

        return convertView;
    }

    /**
     * Caches the row's image and three text views so they are found once per inflated row.
     */
    class ViewHolder {
        private ImageView iv;
        private TextView tvTitle,tvName,tvNumber;
    }
}
