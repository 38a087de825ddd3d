/*
 * Holds one article's id, title, image path, publisher, creation time, body and view count, all as
 * strings with getters only.
 */
package com.seldevex.mhsg.adapter;

/**
 * 文章
 */
public class ArticleBean {
    private String id;
    private String news_title;
    private String news_img;
    private String publisher;
    private String news_createtime;
    private String news_content;
    /**
     * Kept as a string, so parse it before comparing or summing.
     */
    private String news_count;

    public String getId() {
        return id;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getNews_img() {
        return news_img;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getNews_createtime() {
        return news_createtime;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getNews_count() {
        return news_count;
    }
}
