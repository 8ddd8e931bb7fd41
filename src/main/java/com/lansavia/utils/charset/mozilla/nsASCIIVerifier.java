/*
 * Reports whether every byte in a range is 7-bit ASCII; an empty range counts as ASCII.
 */
package com.lansavia.utils.charset.mozilla;

public class nsASCIIVerifier
{
	/**
	 * 判断是否ascii
	 */
	public static boolean isAscii(byte[] buf)
	{
		return isAscii(buf, 0, buf.length);

	}
	public static boolean isAscii(byte[] buf, int offset, int len)
	{
		int end = offset + len;
		for (int i = offset; i < end; i++)
		{
			// Catches any byte from 0x80 up, such as 0xC3.
			if( (0x80 & buf[i]) != 0)
			{
				return false;
			}
		}
		return true;
	}
}
