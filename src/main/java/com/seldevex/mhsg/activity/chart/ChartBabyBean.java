package com.seldevex.mhsg.activity.chart;

import com.seldevex.mhsg.bean.StudentInfo;

/**
 * 表现查询中的学生（id、baby_name），即 StudentInfo
 */
public class ChartBabyBean extends StudentInfo {
}
