package com.seldevex.mhsg.bean;

import java.util.List;

/**
 * 营养食谱（teacher/getNotice，news_type=2）
 */
public class RecipesInfo {
    private String id;
    private String headmaster_name;
    private String headmaster_avatar;
    private String news_content;
    private String createtime;
    private String visible_type;
    private List<String> news_images;

    public String getId() {
        return id;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getVisible_type() {
        return visible_type;
    }

    public List<String> getNews_images() {
        return news_images;
    }
}
