/*
 * Null-tolerant string checks; isBlank also treats whitespace-only text such as "  " as empty,
 * while isEmpty does not.
 */
package com.quararex.woa;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * null、空串或只有空白字符
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
