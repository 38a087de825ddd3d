package com.seldevex.mhsg.util;

/**
 * 正则校验
 */
public class RegexValidateUtil {

	/** 手机号码：1开头的11位数字 */
	public static boolean isMobileNumber(String mobile) {
		// The second digit must be 3 to 9, and null gives false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
