/*
 * Hashes the UTF-8 bytes of the string with MD5 and writes each byte as two lowercase hex digits.
 * Any checked failure is wrapped in a RuntimeException.
 */
package com.seldevex.mhsg.util;

import java.security.MessageDigest;

/**
 * MD5加密，返回32位小写十六进制字符串
 */
public class MD5Encryption {

	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, so a byte of 0x9f
				// prints as "9f".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
