/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each byte as two lowercase hex digits.
 */
package com.alnodex.rzsrmyy.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，32位小写十六进制
 */
public class MD5Util {

	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
