/*
 * Holds one post: publisher details, title, time, image paths, and the people who liked and
 * commented on it.
 */
package com.seldevex.mhsg.activity.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态（teacher/getDynamic 的一条）；视频动态的视频是 dynamic_images 的最后一项（.mp4）
 */
public class ConditionBean {
    private String id;
    private String tid;//发布老师的id
    private String publisher;
    private String publisher_avatar;
    private String dynamic_title;
    /**
     * Kept as a string, so parse it before comparing or formatting.
     */
    private String createtime;//秒级时间戳
    /**
     * Has no default, unlike the two lists below, so it stays null if never filled.
     */
    private List<String> dynamic_images;
    /**
     * Both lists start empty, so callers can iterate them before any data arrives; the setters
     * replace the whole list.
     */
    private List<LikerBean> liker = new ArrayList<>();
    private List<CommentBean> comment = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisher_avatar() {
        return publisher_avatar;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getDynamic_images() {
        return dynamic_images;
    }

    public List<LikerBean> getLiker() {
        return liker;
    }

    public void setLiker(List<LikerBean> liker) {
        this.liker = liker;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }
}
