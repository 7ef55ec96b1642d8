/*
 * Static helpers that turn loosely typed strings into booleans, numbers and non-null strings,
 * falling back to false, 0, -1 or "" for the inputs each one guards. The text "null" in any letter
 * case counts as a missing value for the boolean, string and reflective field helpers.
 */
package com.galnovik.wireless.wuhan.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 将String类型数据转换为其他类型(number和boolean)
 */
public final class TypeUtil
{
    /**
     * 将一个字符串类型的布尔类型转换为布尔类型数据(boolean)
     */
    public static boolean BoolStringToBool(String s_value)
    {
        // After the empty and "null" checks only "true" in any case gives true, so "yes" or "1"
        // give false.
        if (TextUtils.isEmpty(s_value) || s_value.equalsIgnoreCase("null"))
        {
            return false;
        }
        return Boolean.parseBoolean(s_value);
    }

    /**
     * 处理空字符串
     *
     * @param s_value 处理的字符串
     */
    public static String NullString(String s_value)
    {
        // Null, empty and "null" in any case all become "", so callers get a non-null result.
        if (TextUtils.isEmpty(s_value) || s_value.equalsIgnoreCase("null"))
        {
            return "";
        }
        return s_value;
    }

    /**
     * 处理Double解析异常
     *
     * @param s_value 解析字符串
     * @return 如果处理字符串为空，将为其返回为0
     */
    public static double parseDouble(String s_value)
    {
        // Null or empty returns 0 without logging, and malformed text such as "1,5" is printed and
        // also returns 0, so the result cannot tell bad input from a real zero.
        if (TextUtils.isEmpty(s_value))
        {
            return 0;
        }
        else
        {
            try
            {
                return Double.parseDouble(s_value);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * 处理Integer解析异常
     *
     * @param s_value 解析字符串
     */
    public static int parseInteger(String s_value)
    {
        try
        {
            // Integer.parseInt throws NumberFormatException for null, empty, decimal such as
            // "12.5" and out-of-range text, so each of these returns 0.
            return Integer.parseInt(s_value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 处理Float解析异常
     */
    public static float parseFloat(String s_value)
    {
        try
        {
            // Unparseable text returns -1, not the 0 the other parsers use.
            return Float.parseFloat(s_value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return -1f;
    }

    /**
     * 处理字符串字段中的null字符串
     *
     * @param object 需要处理的bean对象
     * @return 是否解析成功(true/false)
     */
    public static <T> boolean HandlerStringField(T object)
    {
        // Only fields declared on the object's own runtime class are visited, not inherited ones,
        // and static fields are included.
        Class<?> c_bean = object.getClass();
        Field[] fields = c_bean.getDeclaredFields();
        for (Field field : fields)
        {
            try
            {
                field.setAccessible(true);
                Object value = field.get(object);

                Class<?> type = field.getType();

                // A type whose name ends in "String", which covers java.lang.String, has a null or
                // "null" value replaced with ""; other fields keep their values.
                if (type.getName().toString().endsWith("String"))
                {
                    if (value == null)
                    {
                        field.set(object, "");
                    }
                    else if (value.toString().equalsIgnoreCase("null"))
                    {
                        field.set(object, "");
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                // Fields handled before the failure keep their new values, and the loop stops at
                // the first inaccessible field.
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 移除数据库时间字段中的T
     *
     * @param s_date 数据库中的时间
     */
    public static String parseSqlDateTime(String s_date)
    {
        // Every T becomes a space and everything from the first dot on is dropped, which removes
        // fractional seconds.
        if (s_date.contains("T"))
        {
            s_date = s_date.replace("T", " ");
        }
        if (s_date.contains("."))
        {
            int i_index = s_date.indexOf('.');
            s_date = s_date.substring(0, i_index);
        }
        Log.e("TypeUtil", "parseSqlDateTime====================s_date:" + s_date);
        return s_date;
    }

}
