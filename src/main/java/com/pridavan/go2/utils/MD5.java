/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.pridavan.go2.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {

	/** 返回32位小写十六进制串 */
	public static String parseMd5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits, so the 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked algorithm and encoding exceptions are rethrown unchecked, so callers need no
			// try block.
			throw new RuntimeException(e);
		}
	}
}
