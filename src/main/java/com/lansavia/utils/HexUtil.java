package com.lansavia.utils;

/**
 * Lower-case hexadecimal text.
 */
public class HexUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two hex digits a byte.
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(DIGITS[(x >> 4) & 0x0F]).append(DIGITS[x & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * The low four bytes as eight hex digits, zero-padded.
	 */
	public static String toHexString4(long n) {
		return String.format("%08x", n & 0xFFFFFFFFL);
	}
}
