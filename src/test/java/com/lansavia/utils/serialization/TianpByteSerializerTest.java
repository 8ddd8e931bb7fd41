/*
 * Checks the tagged byte serializer. Values come back in write order when read by type, and an
 * empty string or a null array reads back as null. A read with the wrong type tag throws without
 * consuming the value, and reading past the end throws NoSuchElementException.
 */
package com.lansavia.utils.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.IllegalFormatFlagsException;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TianpByteSerializerTest {

	@Test
	public void tagsRoundTrip() throws Exception {
		TianpByteSerializeWriter w = TianpByteSerializer.getNewWriter();
		w.writeInt(-2);
		w.writeLong(0x8000000000000001L);
		w.writeString("中文");
		w.writeArray(new byte[] {1, 2, 3});
		w.writeString("");
		w.writeArray(null);
		byte[] b = w.toByteArray();
		// size matches the length of the bytes produced.
		assertEquals(b.length, w.size());

		TianpByteSerializeReader r = TianpByteSerializer.getNewReader(b);
		assertEquals(-2, r.readInt());
		assertEquals(0x8000000000000001L, r.readLong());
		assertEquals("中文", r.readString());
		assertArrayEquals(new byte[] {1, 2, 3}, r.readArray());
		// The empty string written earlier reads back as null, not as an empty string.
		assertNull(r.readString());
		assertNull(r.readArray());
	}

	@Test
	public void wrongFlagRewindsAndShortDataIsRefused() throws Exception {
		TianpByteSerializeWriter w = TianpByteSerializer.getNewWriter();
		w.writeString("abc");
		w.writeInt(7);
		byte[] b = w.toByteArray();
		TianpByteSerializeReader r = TianpByteSerializer.getNewReader(b, 0, b.length);
		try {
			r.readInt();
			fail();
		} catch (IllegalFormatFlagsException e) {
			// The exception carries the tag found, S for the string, and the read position stays
			// put, so readString still gets abc.
			assertEquals("S", e.getFlags());
		}
		assertEquals("abc", r.readString());
		assertEquals(7, r.readInt());
		try {
			r.readInt();
			fail();
		} catch (NoSuchElementException e) {
		}
	}
}
