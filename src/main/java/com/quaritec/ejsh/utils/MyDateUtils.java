/*
 * Formats the current time with the caller's pattern; a fresh formatter per call keeps threads
 * from sharing one.
 */
package com.quaritec.ejsh.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

	/** 按 pattern 格式化的当前时间 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
