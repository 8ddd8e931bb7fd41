/*
 * Checks charset detection on raw bytes. An nsDetector is fed the same Chinese sentence as UTF-8,
 * then as GB2312, then plain ASCII, and bytes that stay undecided must give no charset.
 * CharsetCheck's broken-UTF-8 test is run on both bytes and strings. Alias names such as X-CP936
 * must resolve through Charset.forName to GBK or GB2312, and the AliasCharsetProvider must return
 * null for an unknown name.
 */
package com.lansavia.utils.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansavia.utils.charset.mozilla.nsDetector;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CharsetDetectionTest {
	private static final String TEXT = "中华人民共和国，今天天气很好。";

	@Test
	public void detectsUtf8Gb2312AndAscii() throws Exception {
		nsDetector det = new nsDetector();
		assertTrue(det.handleData(TEXT.getBytes(StandardCharsets.UTF_8)));
		assertEquals(StandardCharsets.UTF_8, det.getCharset());

		// One detector is reused, so reset comes between inputs; each input is then expected to
		// give its own charset.
		det.reset();
		assertTrue(det.handleData(TEXT.getBytes("GB2312")));
		assertEquals(Charset.forName("GB2312"), det.getCharset());
		assertEquals("GB2312", det.getCharsetName());

		det.reset();
		assertTrue(det.handleData("plain ascii".getBytes()));
		assertEquals("US-ASCII", det.getCharsetName());
	}

	@Test
	public void undecidedHighBytesGiveNoCharset() {
		nsDetector det = new nsDetector();
		// a lone lead byte fits both machines and is not ASCII
		assertFalse(det.handleData(new byte[] {'a', (byte) 0xE4}));
		assertNull(det.getCharset());
		assertNull(det.getCharsetName());
	}

	@Test
	public void spotsBrokenUtf8() {
		// Decoding replaces the bad pair 0xC3 0xFF with two U+FFFD chars, and re-encoding writes
		// each as EF BF BD, so isErrorUTF8 must catch that replacement sequence rather than the
		// raw bad bytes.
		byte[] broken = new String(new byte[] {'a', (byte) 0xC3, (byte) 0xFF, 'b'}, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
		assertTrue(CharsetCheck.isErrorUTF8(broken));
		assertFalse(CharsetCheck.isErrorUTF8(TEXT.getBytes(StandardCharsets.UTF_8)));
		assertTrue(CharsetCheck.isErrorUTF8("x\ufffd"));
		// The String overload flags U+FFFD, and a null string counts as not broken.
		assertFalse(CharsetCheck.isErrorUTF8((String) null));
	}

	@Test
	public void aliasesResolveThroughTheRegisteredProvider() {
		assertEquals(Charset.forName("GBK"), Charset.forName("X-CP936"));
		assertEquals(Charset.forName("GB2312"), Charset.forName("x-cp20936"));
		assertEquals(Charset.forName("GB2312"), Charset.forName("X-MAC-CHINESESIMP"));
		assertNull(new AliasCharsetProvider().charsetForName("X-NONE"));
	}
}
