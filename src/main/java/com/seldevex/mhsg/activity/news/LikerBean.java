/*
 * Holds a liker's name in one of three fields, one per role: parent, headmaster or teacher.
 */
package com.seldevex.mhsg.activity.news;

/**
 * 点赞的人（家长、园长或老师）
 */
public class LikerBean {
    private String parent_realname;
    private String headmaster_name;
    private String teacher_name;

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
