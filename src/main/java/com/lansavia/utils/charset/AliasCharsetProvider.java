/*
 * Makes extra charset names resolve to GB2312 or GBK when this provider is registered for Charset
 * lookups. The case-insensitive TreeMap lets "x-cp936" and "X-CP936" find the same entry.
 */
package com.lansavia.utils.charset;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AliasCharsetProvider extends CharsetProvider
{
	private static Map<String, Charset> aliasMap = new TreeMap<String, Charset>(String.CASE_INSENSITIVE_ORDER);

	static
	{
		// Cp20936 等价于 GB2312
		aliasMap.put("X-CP20936", Charset.forName("GB2312"));
		aliasMap.put("X-CP936", Charset.forName("GBK"));
		aliasMap.put("X-MAC-CHINESESIMP", Charset.forName("GB2312"));
	}

	public AliasCharsetProvider()
	{
	}

	@Override
	public Charset charsetForName(String charsetName)
	{
		return aliasMap.get(charsetName);
	}

	@Override
	public Iterator<Charset> charsets()
	{
		// GB2312 appears twice here because two aliases map to it.
		return aliasMap.values().iterator();
	}
}
