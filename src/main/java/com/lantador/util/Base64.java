/*
 * Packs three bytes at a time into a 24-bit value and emits four 6-bit alphabet characters,
 * padding a short last group with '='.
 */
package com.lantador.util;

/**
 * 标准Base64编码(RFC 4648, 带"="补位, 不换行), 请求体的data字段用它编码
 */
public class Base64 {

	private static final char[] TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] data) {
		StringBuilder builder = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				b |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				b |= data[i + 2] & 0xff;
			}
			builder.append(TABLE[(b >> 18) & 0x3f]);
			builder.append(TABLE[(b >> 12) & 0x3f]);
			// For "Ma" (0x4D 0x61), b is 0x4D6100, giving T, W, E and one '='. A single trailing
			// byte gives two '='.
			builder.append(i + 1 < data.length ? TABLE[(b >> 6) & 0x3f] : '=');
			builder.append(i + 2 < data.length ? TABLE[b & 0x3f] : '=');
		}
		return builder.toString();
	}
}
