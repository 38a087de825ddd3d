/*
 * Holds one article category with its id, display name and logo path; FairylandActivity sends the
 * id as type_id.
 */
package com.seldevex.mhsg.bean;

/**
 * 文章分类（Article/articleType）
 */
public class FairylandItemBean {
    private String id;
    private String type_name;
    private String logo;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getLogo() {
        return logo;
    }
}
