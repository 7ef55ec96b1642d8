/*
 * Builds ids from the time to the millisecond plus a three-digit counter that wraps from 999 to
 * 000; synchronized because the shared formatter and counter are not thread-safe.
 */
package com.galnovik.wireless.wuhan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成唯一序列号：时间(精确到毫秒) + 3 位循环序号
 */
public class GenerateSequenceUtil {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

	private static int seq = 0;

	private static final int MAX_SEQ = 1000;

	public static synchronized String generateSequenceNo() {
		String time = FORMAT.format(new Date());
		String no = String.format("%03d", seq);
		seq = (seq + 1) % MAX_SEQ;
		return time + no;
	}
}
