/*
 * Turns a millisecond timestamp into a relative Chinese label by how far it lies before now,
 * falling back to a yyyy-MM-dd date after 30 days.
 */
package com.seldevex.mhsg.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示：刚刚、n分钟前、n小时前、n天前，更早显示日期
 */
public class TimeHelper {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String convert_before(long time) {
		// A future time gives a negative difference, which reads as just now.
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
