/*
 * Converts between date and time representations: elapsed seconds into a clock-style string, Date
 * and date strings into fixed text patterns, day-level comparisons of a date string with the
 * current moment, and whole-day gaps between two dates. Each method that formats or parses dates
 * creates its own SimpleDateFormat per call, so no formatter state is shared between calls, and
 * all parsing uses the device's default time zone and locale.
 */
package com.galnovik.wireless.wuhan.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeTool {
    /**
     * Splits the count into days, hours, minutes and seconds by dividing and keeping the remainder
     * at each unit; days and hours appear only when nonzero, minutes and seconds always, and all
     * but days are padded to two digits. For 90061: 1 day, remainder 3661 gives 1 hour, remainder
     * 61 gives 1 minute and 1 second, so "1天01:01:01"; 125 gives "02:05".
     */
    public static String formatDate(int second){
        // Zero yields an empty string rather than "00:00".
        if(second == 0){
            return "";
        }

        String result = "";

        DecimalFormat decimalFormat = new DecimalFormat("#00");

        int day = second / 86400;
        if(day > 0){
            result += (String.valueOf(day) + "天");
        }
        second = second % 86400;

        int hour = second / 3600;
        if(hour > 0){
            result += ((decimalFormat.format(hour) + ":"));
        }
        second = second % 3600;

        int minute = second / 60;
        result += (decimalFormat.format(minute) + ":");
        second = second % 60;

        result += (decimalFormat.format(second));

        return result;
    }

    public static String formatDate(Date theDate){
        String result = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        result = sdf.format(theDate);

        return result;
    }

    /**
     * Shortens a "yyyy-MM-dd HH:mm:ss" string to month, day, hour and minute, dropping year and
     * seconds; null or empty input, and text that fails to parse, come back unchanged.
     */
    public static String formatDate(String dateTimeString){
        if(!TextUtils.isEmpty(dateTimeString)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfParser = new SimpleDateFormat("MM-dd HH:mm");

            try {
                Date profileBirthday = sdf.parse(dateTimeString);
                dateTimeString = sdfParser.format(profileBirthday);
            } catch (ParseException e) {
                // 解析失败时保留原字符串
            }
        }
        return dateTimeString;
    }

    /**
     * The parsed value is midnight at the start of that day, so this is true only for a day after
     * today, while today itself yields false; unparsable input yields false.
     */
    public static boolean compareDateToNow(String date){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = formater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date nowdate = new Date();
        return (nowdate.before(d1));
    }

    /***
     *
     * @param date yyyy/MM/dd
     * @return true 表示日期为今天或之后
     */
    public static boolean compareDateToNow2(String date){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
        Date d1 = null;
        try {
            d1 = formater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date nowdate = new Date();
        // The field checks let today count even though its midnight already lies before now;
        // getYear, getMonth and getDate read the fields in the default time zone.
        if(d1.after(nowdate) || (d1.getYear() == nowdate.getYear() && d1.getMonth() == nowdate.getMonth() && d1.getDate() == nowdate.getDate())){
            return true;
        }
        return false;
    }

    /**
     * True once the current moment has passed the start of the given day, so today and every
     * earlier day give true and later days false; unparsable input gives false.
     */
    public static boolean compareEndTimeToNow(String date){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = formater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date nowdate = new Date();
        return (nowdate.after(d1));
    }

    /**
     * 功能：计算两个日期之间相差的天数
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public static int daysBetween(Date smdate,Date bdate) throws ParseException
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and reparsing with a date-only pattern drops the time of day, so two moments
        // on the same calendar day come out zero days apart.
        smdate=sdf.parse(sdf.format(smdate));
        bdate=sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // This division rounds to whole days, and the result is negative when bdate is earlier than smdate.
        long between_days=Math.round((time2-time1)/(1000.0*3600*24));

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 功能：计算两个日期之间相差的天数
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public static int daysBetween(String smdate,String bdate) throws ParseException{
        // Both strings are parsed at day precision, so no truncation step is needed; a string that
        // cannot be parsed from its start makes parse throw ParseException to the caller.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Rounding absorbs a day made an hour shorter or longer by a daylight-saving shift, e.g.
        // 23 h / 24 h = 0.958 rounds to 1.
        long between_days=Math.round((time2-time1)/(1000.0*3600*24));

        return Integer.parseInt(String.valueOf(between_days));
    }

    public static String daysAfter(String startDate, int days){
        SimpleDateFormat sf=new SimpleDateFormat(startDate);
        Calendar c  =  Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return sf.format(c.getTime()); //当前日期往后推 days 天的结果
    }
}
