/*
 * Holds static format checks; Pattern.matches tests the whole string, not a substring.
 */
package com.pridavan.go2.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class CheckUtil {

	/** 邮箱 */
	public static boolean checkEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 11位手机号，以1开头 */
	public static boolean checkPhone(String phone) {
		return Pattern.matches("^1\\d{10}$", phone);
	}

	/** 密码6-16位 */
	public static boolean checkPwd(String pwd) {
		// Checks length only, in chars: "abcdef" passes and "abcde" fails.
		return pwd.length() >= 6 && pwd.length() <= 16;
	}

	/** 是否全是数字 */
	public static boolean isNumeric(String str) {
		// An empty string fails, since + needs at least one digit.
		return Pattern.matches("^\\d+$", str);
	}
}
