/*
 * String helpers for displayed text: converting between fullwidth and ASCII characters, turning
 * tagged or line-broken text into tab-indented plain text or indented HTML paragraphs, byte-size
 * labels and regular-expression checks. Both formatting methods pass their result through ToDBC,
 * so fullwidth letters and punctuation come out as ASCII.
 */
package com.galnovik.wireless.wuhan.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        // Null or empty input is returned as is. The ideographic space 12288 becomes a normal
        // space, and code points 65281 to 65374 shift down by 65248 onto 33 to 126, so 65313
        // becomes 65, 'A'.
        if(!TextUtils.isEmpty(input)) {
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                    continue;
                }

                if (c[i] > 65280 && c[i] < 65375)
                    c[i] = (char) (c[i] - 65248);
            }
            return new String(c);
        }
        return input;
    }

    /**
     * 半角转全角
     */
    public static String ToSBC(String input) {
        // Reverse of ToDBC: printable ASCII 33 to 126 moves up by 65248, so '!' (33) becomes
        // 65281, and a space becomes 12288.
        if(!TextUtils.isEmpty(input)) {
            char[] ca = input.toCharArray();
            for (int i = 0; i < ca.length; i++) {
                if (ca[i] == ' '){
                    ca[i] = (char) 12288;
                    continue;
                }
                if (ca[i] > 32 && ca[i] < 127)
                    ca[i] = (char) (ca[i] + 65248);
            }
            return new String(ca);
        }
        return input;
    }

    public static String removeBlankLine(String s_str){
        if(!TextUtils.isEmpty(s_str)) {

            // Tabs and anything shaped like a tag are removed, then every whitespace run holding
            // at least one line break becomes a blank line plus four tabs, so "a\nb" turns into
            // "a\n\n\t\t\t\tb".
            String s_result = null;
            //去除首行缩进2空格的空行
            s_result = s_str.replaceAll("\t","").replaceAll("<[^<>]+>", "").replaceAll("(\\s)*(\n)+(\\s)*","\n\n\t\t\t\t");

            // Leading non-breaking spaces (160) are stripped first and ideographic spaces (12288)
            // after, so a 160 that follows a 12288 stays.
            while (s_result.length()>0&&s_result.codePointAt(0)==160){
                s_result=s_result.substring(1);
            }
            while (s_result.length()>0&&s_result.codePointAt(0)==12288){
                s_result=s_result.substring(1);
            }
            // A leading break already carries its four tabs, so only its two newlines are cut;
            // otherwise the text is trimmed and given the same indent, turning the example into
            // "\t\t\t\ta\n\n\t\t\t\tb".
            if(s_result.startsWith("\n\n")){
                s_result=s_result.substring(2);
            }else if(!s_result.startsWith("\t")){
                s_result="\t\t\t\t"+s_result.trim();
            }

            // The trailing blank line plus tabs is six characters long and is cut so the text does
            // not end with an empty indented paragraph.
            if(s_result.endsWith("\n\n\t\t\t\t")){
                s_result=s_result.substring(0,s_result.length()-6);
            }
            return ToDBC(s_result);
        }
        return s_str;
    }

    public static String addHTMLTag(String s_str){
        if(!TextUtils.isEmpty(s_str)) {

            String s_result=s_str;

            // Like removeBlankLine, but each line-break run closes one paragraph and opens another
            // with a 2em indent, so "a\nb" ends as "<p style='text-indent:2em'>a</p><p
            // style='text-indent:2em'>b</p>".
            s_result = s_result.replaceAll("\t","").replaceAll("<[^<>]+>","").replaceAll("(\\s)*(\n)+(\\s)*","</p><p style='text-indent:2em'>");
            while (s_result.length()>0&&(s_result.codePointAt(0)==160||s_result.codePointAt(0)==12288||s_result.codePointAt(0)==32)){
                s_result=s_result.substring(1);
            }
            s_result = s_result.trim();

            // Text that began with a break would start with a stray closing tag, which is cut
            // before the opening tag is added.
            if(s_result.startsWith("</p>")){
                s_result=s_result.substring(4);
            }
            if (!s_result.startsWith("<p")) {
                s_result = "<p style='text-indent:2em'>" + s_result;
            }

            if(!s_result.endsWith("</p>")){
                s_result+="</p>";
            }
            return ToDBC(s_result);
        }
        return s_str;
    }

    /**
     * 字节大小的Text
     * @return String
     */
    public static String getFileSizeText(double size){
        String fileSizeMsg = "";
        // size is in bytes: 1048576 or more shows in MB and anything less in KB, each with one
        // decimal, so 1536 gives "1.5KB" and 3145728 gives "3.0MB"; the decimal separator follows
        // the default locale.
        if((int)(size/1024d/1024d) > 0){
            fileSizeMsg = String.format("%.1fMB", size/1024d/1024d);
        }else{
            fileSizeMsg = String.format("%.1fKB", size/1024d);
        }
        return fileSizeMsg;
    }

    /**
     * 通过java正则表达式来判断
     *
     * @param s_text
     *            需要判断的字符串
     * @param s_regex
     *            正则表达式
     *
     * @return boolean 是否匹配成功
     */
    public static boolean TextMatches(final String s_text, final String s_regex)
    {
        if ((TextUtils.isEmpty(s_text)) || (TextUtils.isEmpty(s_text)))
        {
            return false;
        }

        boolean b_result = false;

        // The pattern is compiled on each call and must match the whole text, not just part of it.
        Pattern patt = Pattern.compile(s_regex);
        Matcher match = patt.matcher(s_text);

        if (match.matches())
        {
            b_result = true;
        }

        return b_result;
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumeric(String str) {
        // Only ASCII digits count, and because the pattern allows zero digits an empty string
        // returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
}
