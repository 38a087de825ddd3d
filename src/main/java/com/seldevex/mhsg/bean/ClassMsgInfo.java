package com.seldevex.mhsg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级消息
 */
public class ClassMsgInfo implements Serializable {
    private String id;
    private String teacher_name;
    private String teacher_avatar;
    private String news_content;
    private String createtime;
    private List<String> news_images;

    public String getId() {
        return id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getNews_images() {
        return news_images;
    }
}
