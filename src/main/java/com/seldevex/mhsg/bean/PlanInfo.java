package com.seldevex.mhsg.bean;

import java.util.List;

/**
 * 教学计划（teacher/getNotice，news_type=3）
 */
public class PlanInfo {
    private String id;
    private String news_content;
    private String createtime;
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

    public List<String> getNews_images() {
        return news_images;
    }
}
