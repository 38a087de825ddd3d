/*
 * Holds one unread reply to a post, adding the post's title, time and the replier's avatar to the
 * inherited comment fields.
 */
package com.seldevex.mhsg.bean;

import com.seldevex.mhsg.activity.news.CommentBean;

/**
 * 未读的动态消息（teacher/getNotRead）：别人对我的动态的评论；did 是动态id，id 是评论id
 */
public class DynamicNewsBean extends CommentBean {
    private String did;
    private String createtime;
    private String dynamic_title;
    /**
     * Three avatar fields, one per role, mirroring the three name fields from LikerBean.
     */
    private String parent_avatar;
    private String headmaster_avatar;
    private String teacher_avatar;

    public String getDid() {
        return did;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDynamic_title() {
        return dynamic_title;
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
