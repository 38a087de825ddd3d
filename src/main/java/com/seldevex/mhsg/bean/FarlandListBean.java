/*
 * Adds a like count, kept as a string, to the base article fields.
 */
package com.seldevex.mhsg.bean;

import com.seldevex.mhsg.adapter.ArticleBean;

/**
 * 分类下的文章（Article/articleList）
 */
public class FarlandListBean extends ArticleBean {
    private String likes;

    public String getLikes() {
        return likes;
    }
}
