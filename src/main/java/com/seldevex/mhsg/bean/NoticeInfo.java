/*
 * Holds one notice-style record (id, text, time, headmaster avatar and image paths) and is
 * Serializable, so it can go into a Bundle or Intent.
 */
package com.seldevex.mhsg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 幼儿园通知（teacher/getNotice，news_type=1）；食谱、教学计划、班级消息是同一接口的同样记录
 */
public class NoticeInfo implements Serializable {
    private String id;
    private String news_content;
    private String createtime;
    private String headmaster_avatar;
    /**
     * Has no default, so it may be null; TeachPlanAdapter checks for that before copying.
     */
    private List<String> news_images;

    public String getId() {
        return id;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public List<String> getNews_images() {
        return news_images;
    }
}
