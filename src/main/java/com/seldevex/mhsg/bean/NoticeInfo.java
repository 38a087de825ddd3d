package com.seldevex.mhsg.bean;

import java.util.List;

/**
 * 幼儿园通知（teacher/getNotice，news_type=1）
 */
public class NoticeInfo {
    private String news_content;
    private String createtime;
    private String headmaster_avatar;
    private List<String> news_images;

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
