/*
 * Extends the notice record with the posting teacher's name and avatar.
 */
package com.seldevex.mhsg.bean;

/**
 * 班级消息（teacher/getNotice，classNews）
 */
public class ClassMsgInfo extends NoticeInfo {
    private String teacher_name;
    private String teacher_avatar;

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }
}
