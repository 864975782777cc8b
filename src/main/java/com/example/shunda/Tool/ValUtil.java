/*
 * Static helpers that hash a string to 32-character lowercase hex MD5 and check a mobile number
 * against a fixed 11-digit pattern.
 */
package com.example.shunda.Tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 校验与加密工具
 *
 */
public class ValUtil {

	/**
	 * Exactly 11 digits, starting with 1 and then 3 to 9. For example, 13812345678 matches, while
	 * 12812345678 and 1381234567 do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * MD5 加密, 32 位小写
	 */
	public static String MD5Encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so %02x always gives two hex
				// digits. For example, -1 becomes ff, and the 16-byte digest becomes 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide, so this path turns a checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobliePhone(String mobile) {
		// The whole string must match, so surrounding spaces fail.
		return MOBILE.matcher(mobile).matches();
	}
}
