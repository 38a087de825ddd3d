/*
 * Holds a performance category's numeric id and display name, with getters only.
 */
package com.seldevex.mhsg.activity.chart;

/**
 * 表现分类（纪律、卫生等）
 */
public class ChartTypesBean {
    private int id;
    private String type_name;

    public int getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }
}
