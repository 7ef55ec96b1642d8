package com.galnovik.wireless.wuhan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 取给定日期前后若干天的日期
	 * 
	 * @param datestr
	 *            日期，格式 yyyy-MM-dd
	 * @param day
	 *            天数，正数往后，负数往前
	 * @return 日期(toString 为 yyyy-MM-dd)，datestr 无法解析时返回 null
	 */
	public static java.sql.Date getBeforeAfterDate(String datestr, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(datestr));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		cal.add(Calendar.DATE, day);
		return new java.sql.Date(cal.getTimeInMillis());
	}
}
