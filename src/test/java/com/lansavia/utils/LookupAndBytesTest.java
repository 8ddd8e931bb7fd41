package com.lansavia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansavia.code.TianpError;
import com.lansavia.file.ByteArray;
import com.lansavia.file.ByteArrayOutputStreamEx;
import com.lansavia.standards.AdministrativeDivisions;
import com.lansavia.standards.AdministrativeDivisions.Province;
import com.lansavia.utils.time.TimeEscape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class LookupAndBytesTest {

	@Test
	public void looksUpProvinces() {
		Province p = AdministrativeDivisions.getProvince("beijing shi");
		assertEquals("北京市", p.long_name);
		assertEquals("北京市", AdministrativeDivisions.getProvince("京").long_name);
		assertEquals("北京市", AdministrativeDivisions.getProvince(110000).long_name);
		assertEquals("湖北省", AdministrativeDivisions.getProvince(Integer.valueOf(42)).long_name);
		assertNull(AdministrativeDivisions.getProvince(9));
		assertNull(AdministrativeDivisions.getProvince("nowhere"));
		p.long_name = "changed";
		assertEquals("北京市", AdministrativeDivisions.getProvince("BJ").long_name);
	}

	@Test
	public void errorCodesHaveMessages() {
		assertEquals("超时", TianpError.getMessage(TianpError.ERROR_TIMEOUT));
		assertEquals("未知错误 (99)", TianpError.getMessage(99));
	}

	@Test
	public void countsAndSortsByValue() {
		Map<String, Integer> counts = new HashMap<>();
		for (String w : "b a b c b a".split(" ")) MapUtil.putOrAdd(counts, w, 1);
		Map<String, Integer> more = new HashMap<>();
		more.put("c", 5);
		MapUtil.putOrAddInt(counts, more);
		assertEquals("[c=6, b=3, a=2]", SortUtil.sortMap(counts, false).toString());
		assertEquals(new ArrayList<>(java.util.Arrays.asList("a", "b", "c")), new ArrayList<>(SortUtil.sortMap2(counts, true).keySet()));
		assertNull(SortUtil.sortMap(new HashMap<String, Long>(), true));

		Map<String, Double> d = new HashMap<>();
		MapUtil.putOrAdd(d, "x", 1.5);
		MapUtil.putOrAdd(d, "x", 1.0);
		assertEquals(2.5, d.get("x"), 0);
	}

	@Test
	public void worksWithBytesBitsAndTime() throws Exception {
		byte[] b = new byte[4];
		ByteUtil.setUInt32(0x01020304, b, 0);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, b);
		assertEquals(0x04030201, ByteUtil.getUInt32(b, 0));
		assertEquals(0x0201, ByteUtil.getUShort(b, 0));
		assertEquals((byte) 0x81, ByteUtil.setBit((byte) 1, 7, 1));
		assertEquals(1, ByteUtil.getBit(0x100000000L, 32));
		assertEquals(0, ByteUtil.getBit((byte) 1, 8));

		ByteArrayOutputStreamEx out = new ByteArrayOutputStreamEx(2);
		out.write(new byte[] {5, 6, 7});
		byte[] reuse = new byte[8];
		ByteArray arr = out.writeTo(reuse);
		assertSame(reuse, arr.data);
		assertEquals(new ByteArray(new byte[] {5, 6, 7}), arr);
		assertEquals(new ByteArray(new byte[] {5, 6, 7}).hashCode(), arr.hashCode());
		assertNotEquals(new ByteArray(new byte[] {5, 6}), arr);
		assertEquals(3, out.writeTo(new byte[1]).data.length);
		assertTrue(new ByteArray().isEmpty());

		TimeEscape t = new TimeEscape(System.currentTimeMillis() - 1000);
		assertTrue(t.escaped() >= 1000);
		assertTrue(t.isTimedOut(500));
		t.setTime();
		assertFalse(t.isTimedOut(60000));
		t.setTime(System.currentTimeMillis() + 60000);
		assertTrue(t.isTimedOut(60000));
	}
}
