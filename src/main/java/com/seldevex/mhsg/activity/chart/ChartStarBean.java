/*
 * Holds one performance record, with a student id, a category id and a grade string, readable only
 * through getters.
 */
package com.seldevex.mhsg.activity.chart;

/**
 * 一条表现记录：学生 bid 在分类 type_id 上的等级 grade（"1"到"4"）
 */
public class ChartStarBean {
    private String bid;
    private int type_id;
    private String grade;

    public String getBid() {
        return bid;
    }

    public int getType_id() {
        return type_id;
    }

    public String getGrade() {
        return grade;
    }
}
