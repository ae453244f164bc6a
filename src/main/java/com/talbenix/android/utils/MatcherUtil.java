/*
 * Whole-string format checks; null input gives false.
 */
package com.talbenix.android.utils;

import java.util.regex.Pattern;

public class MatcherUtil {

	// 11位大陆手机号码
	public static boolean MatcherPhone(String phone) {
		// Example: "13800138000" passes; "12800138000" fails on its second digit.
		return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
	}

	// 6位数字支付密码
	public static boolean MatcherQmpawd(String pwd) {
		return pwd != null && Pattern.matches("\\d{6}", pwd);
	}
}
