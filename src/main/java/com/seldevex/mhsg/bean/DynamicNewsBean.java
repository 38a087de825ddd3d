package com.seldevex.mhsg.bean;

/**
 * 未读的动态消息（teacher/getNotRead）：别人对我的动态的评论；did 是动态id，id 是评论id
 */
public class DynamicNewsBean {
    private String id;
    private String did;
    private String content;
    private String createtime;
    private String dynamic_title;
    private String parent_realname;
    private String headmaster_name;
    private String teacher_name;
    private String parent_avatar;
    private String headmaster_avatar;
    private String teacher_avatar;

    public String getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDynamic_title() {
        return dynamic_title;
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

    public String getParent_avatar() {
        return parent_avatar;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }
}
