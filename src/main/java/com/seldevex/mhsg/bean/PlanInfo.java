package com.seldevex.mhsg.bean;

/**
 * 教学计划（teacher/getNotice，news_type=3）
 */
public class PlanInfo extends NoticeInfo {
}
