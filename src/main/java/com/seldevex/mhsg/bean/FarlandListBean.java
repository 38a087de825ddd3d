package com.seldevex.mhsg.bean;

/**
 * 分类下的文章（Article/articleList）
 */
public class FarlandListBean {
    private String id;
    private String news_title;
    private String news_img;
    private String publisher;
    private String likes;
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

    public String getLikes() {
        return likes;
    }

    public String getNews_count() {
        return news_count;
    }
}
