/*
 * Holds one exam's id and title as read from the server, exposed through getters only.
 */
package com.seldevex.mhsg.activity.chart;

/**
 * 班级成绩图中的一次考试：title 作为X轴标签，id 作为查询学生成绩的 eid
 */
public class ChartResultsExamBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
