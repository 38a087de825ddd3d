package com.seldevex.mhsg.activity.news;

/**
 * 动态的评论；作者是家长、园长或老师之一，回复时 obj_name 是被回复人的名字
 */
public class CommentBean {
    private String id;
    private String tid;//老师id
    private String hid;//园长id
    private String content;
    private String obj_name;
    private String parent_realname;
    private String headmaster_name;
    private String teacher_name;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getHid() {
        return hid;
    }

    public String getContent() {
        return content;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
