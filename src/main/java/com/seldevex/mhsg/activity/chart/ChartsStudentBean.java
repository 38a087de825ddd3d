/*
 * Holds a student's name and total score, both kept as strings, with getters only.
 */
package com.seldevex.mhsg.activity.chart;

/**
 * 某次考试中一个学生的总分
 */
public class ChartsStudentBean {
    private String baby_name;
    private String total;

    public String getBaby_name() {
        return baby_name;
    }

    public String getTotal() {
        return total;
    }
}
