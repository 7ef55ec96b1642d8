/*
 * Checks phone numbers and e-mail addresses against anchored patterns; 13912345678 fits the phone
 * pattern, while 12912345678 fails on its second digit.
 */
package com.galnovik.wireless.wuhan.util;

/**
 * 手机号和邮箱格式校验
 */
public class CheckMobileAndMail {

	/**
	 * 手机号：1 开头，第二位 3-9，共 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return TextUtil.TextMatches(mobiles, "^1[3-9]\\d{9}$");
	}

	/**
	 * 邮箱：名称@域名.后缀
	 */
	public static boolean checkEmail(String email) {
		return TextUtil.TextMatches(email,
				"^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}
}
