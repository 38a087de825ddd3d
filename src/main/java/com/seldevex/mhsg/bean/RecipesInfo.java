/*
 * Adds the headmaster's name and a visibility type string to the notice record.
 */
package com.seldevex.mhsg.bean;

/**
 * 营养食谱（teacher/getNotice，news_type=2）
 */
public class RecipesInfo extends NoticeInfo {
    private String headmaster_name;
    private String visible_type;

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getVisible_type() {
        return visible_type;
    }
}
