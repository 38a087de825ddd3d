/*
 * Holds one comment on a post, adding its id, text and reply target to the commenter name fields
 * inherited from LikerBean.
 */
package com.seldevex.mhsg.activity.news;

/**
 * 动态的评论；作者是家长、园长或老师之一，回复时 obj_name 是被回复人的名字
 */
public class CommentBean extends LikerBean {
    private String id;
    private String tid;//老师id
    private String content;
    private String obj_name;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getContent() {
        return content;
    }

    public String getObj_name() {
        return obj_name;
    }
}
