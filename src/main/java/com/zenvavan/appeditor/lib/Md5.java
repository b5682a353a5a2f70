/*
 * Hashes a string's UTF-8 bytes with MD5. Any exception, a null input included, is rethrown as a
 * RuntimeException.
 */
package com.zenvavan.appeditor.lib;

import java.security.MessageDigest;

/**
 * MD5 摘要，回傳 32 位小寫十六進位字串
 */
public class Md5 {

	public static String encodeMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes a negative byte such as -1 print as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
