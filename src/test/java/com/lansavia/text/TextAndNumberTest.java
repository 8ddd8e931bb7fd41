package com.lansavia.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansavia.utils.NameUtil;
import com.lansavia.utils.NumberUtil;
import com.lansavia.utils.StringUtil;

import java.util.Arrays;

import org.junit.Test;

public class TextAndNumberTest {

	@Test
	public void editsAndInspectsStrings() {
		StringEditor e = new StringEditor("\u3000 ＡＢＣ１２３ hello ").trim().halfWidth().upperCase();
		assertEquals("ABC123 HELLO", e.toString());
		assertEquals(7, e.indexOf("HELLO"));
		assertTrue(e.endsWith("LLO"));
		assertEquals("xxABC123", e.truncate(6).lpad(8, 'x').toString());
		assertEquals("a-b-c", new StringEditor("a b c").replace(' ', '-').toString());
		assertEquals("abxc", new StringEditor("a\\tb\\xc").deleteEscapeChars().toString());
		assertEquals("abb", new StringEditor().append('a').rpad(3, 'b').toString());
		assertEquals("pump-3", new StringEditor("pump").append('-').append("3").toString());
		assertEquals("42....", new StringEditor("42").rpad(6, '.').toString());

		assertEquals("ab", StringUtil.truncateUTF8("ab中", 4));
		assertEquals("007", StringUtil.lpad("7", 3, '0'));
		assertEquals(Arrays.asList("a", "b"), StringUtil.splitToList("a//b/", '/', true));
		assertArrayEquals(new String[] {"a", "b/c"}, StringUtil.split("a/b/c", '/', 2));
		assertEquals("c", NameUtil.getLastName("a/b/c", '/', false));
		assertEquals("/c", NameUtil.getLastName("a/b/c", '/', true));
		assertEquals("abc", NameUtil.getLastName("abc", '/', true));
	}

	@Test
	public void escapedBackslashIsKeptOnce() {
		assertEquals("a\\b", new StringEditor("a\\\\b").deleteEscapeChars().toString());
		assertEquals("a\\", new StringEditor("a\\\\").deleteEscapeChars().toString());
		assertEquals("a", new StringEditor("a\\").deleteEscapeChars().toString());
	}

	@Test
	public void parsesAndFormatsNumbers() {
		assertEquals(12, NumberUtil.parseInt("12ab", -1));
		assertEquals(-7L, NumberUtil.parseLong("-7 days", -1));
		assertEquals(-1, NumberUtil.parseInt("x1", -1));
		assertEquals(-1, NumberUtil.parseInt("+", -1));
		assertEquals(0, NumberUtil.parseInt((String) null));
		assertEquals(2.5, NumberUtil.parseDouble("2.5x", 2.5), 0);
		assertEquals("12.3万", NumberUtil.formatCount(123456, 1, null));
		assertEquals("1.5KB", NumberUtil.formatBytes(1536, 2, "B"));
		assertEquals("12.34%", NumberUtil.toPercent(0.1234, 2, true));
		assertEquals(12, NumberUtil.rpad(10, 4));
	}

	@Test
	public void overflowingDigitsGiveTheDefault() {
		assertEquals(-1, NumberUtil.parseInt("99999999999", -1));
		assertEquals(-1L, NumberUtil.parseLong("99999999999999999999", -1L));
		assertEquals(-1, NumberUtil.parseInt("99999999999abc", -1));
	}
}
