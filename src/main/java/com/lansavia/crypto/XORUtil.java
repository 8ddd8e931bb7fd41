/*
 * XORs bytes with a repeating key, either in place (xor) or into a new array (xor2); applying the
 * same key twice restores the input.
 */
package com.lansavia.crypto;

public class XORUtil {
	public static final byte[] LANSAVIA_KEY = "com.lansavia".getBytes();
	
	
	public static void xor(byte[] b, byte[] key) {
		for ( int i = 0; i < b.length; ++i) {
			// With a 12-byte key, byte 12 reuses key[0]; an empty key makes the modulo throw
			// ArithmeticException.
			int k = i % key.length;
			b[i] ^= key[k];
		}
	}
	
	public static void xor_lansavia(byte[] b) {
		xor(b, LANSAVIA_KEY);
	}
	
	
	public static byte[] xor2(byte[] b, byte[] key) {
		byte[] bb = new byte[b.length];
		for ( int i = 0; i < b.length; ++i) {
			int k = i % key.length;
			bb[i] = (byte)(b[i] ^ key[k]);
		}
		return bb;
	}
	
	public static byte[] xor2_lansavia(byte[] b) {
		return xor2(b, LANSAVIA_KEY);
	}
}
