package com.lansavia.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lansavia.utils.CRCUtil;
import com.lansavia.utils.MD5Util;

import java.util.Arrays;

import org.junit.Test;

public class CryptoHashTest {
	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private static final byte[] TEXT = "secret message".getBytes();

	@Test
	public void hashesAsBytesAndHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.digestToHex("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.digestToHex("abc".getBytes()));
		assertArrayEquals(MD5Util.digest("abc".getBytes()), MD5Util.digest("abc"));
		assertEquals(MD5Util.HASHCODE_LEN, MD5Util.digest("abc").length);
		assertEquals("cbf43926", CRCUtil.crc32ToHex("123456789"));
		assertEquals(0xcbf43926L, CRCUtil.crc32("123456789".getBytes()));
		// zero-padded to eight digits
		assertEquals("00000000", CRCUtil.crc32ToHex(new byte[0]));
	}

	@Test
	public void aesEncryptsAndDecrypts() throws Exception {
		byte[] enc = AESUtil.encrypt(TEXT, KEY);
		assertFalse(Arrays.equals(TEXT, enc));
		assertArrayEquals(TEXT, AESUtil.decrypt(enc, KEY));

		byte[] enc2 = AESUtil.getEncryptor(KEY).process(TEXT);
		assertArrayEquals(enc, enc2);
		byte[] padded = new byte[enc2.length + 4];
		System.arraycopy(enc2, 0, padded, 2, enc2.length);
		assertArrayEquals(TEXT, AESUtil.getDecryptor(KEY).process(padded, 2, enc2.length));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aesRangeOutsideTheArrayIsRefused() throws Exception {
		AESUtil.getEncryptor(KEY).process(TEXT, 4, TEXT.length);
	}

	@Test
	public void aesBadKeyGivesNoCipher() {
		assertNull(AESUtil.getEncryptor("short".getBytes()));
		assertNull(AESUtil.getDecryptor("short".getBytes()));
	}

	@Test
	public void xorIsItsOwnInverse() {
		byte[] b = TEXT.clone();
		XORUtil.xor_lansavia(b);
		assertArrayEquals(XORUtil.xor2_lansavia(TEXT), b);
		XORUtil.xor(b, XORUtil.LANSAVIA_KEY);
		assertArrayEquals(TEXT, b);
	}
}
