/*
 * Turns bytes into their MD5 hash as a 32-character lowercase hex string.
 */
package com.talbenix.android.utils.alipay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 返回小写十六进制的MD5摘要
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				// Masking keeps each byte in 0 to 255, and %02x pads to two digits, so 0x0a prints
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
