/*
 * Callback that receives the student list parsed from a chart score response.
 */
package com.seldevex.mhsg.activity.chart;

import java.util.ArrayList;

public interface ChartStudentListener {
    void setStudentList(ArrayList<ChartsStudentBean> studentList);
}
