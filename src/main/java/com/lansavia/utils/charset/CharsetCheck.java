/*
 * Detects the U+FFFD replacement character that a failed UTF-8 decode leaves behind, in raw bytes
 * or in decoded chars and strings.
 */
package com.lansavia.utils.charset;

public class CharsetCheck
{
	private static final byte UTF8_B0 = (byte) 0xef;
	private static final byte UTF8_B1 = (byte) 0xbf;
	private static final byte UTF8_B2 = (byte) 0xbd;
	public static final char UTF8_ERROR_CHAR = (char)0xfffd;// \ufffd 等于 EF BF BD
	/**
	 * Needs two EF BF BD sequences in a row, so a lone U+FFFD passes. A null array or one shorter
	 * than six bytes returns false.
	 */
	public static boolean isErrorUTF8(byte[] b)
	{
		if(b != null)
		{
			for(int i=0;i<=b.length-6;i++)
			{
				if(b[i] == UTF8_B0 && b[i+1] == UTF8_B1 && b[i+2] == UTF8_B2 &&
					b[i+3] == UTF8_B0 && b[i+4] == UTF8_B1 && b[i+5] == UTF8_B2 )
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike the byte version, a single U+FFFD is enough here and in the String version.
	 */
	public static boolean isErrorUTF8(char ... ch)
	{
		for(int i=0;i<ch.length;i++)
			if(ch[i] == UTF8_ERROR_CHAR)
				return true;
		return false;
	}
	
	public static boolean isErrorUTF8(String s)
	{
		if( s != null)
			for(int i=0;i<s.length();i++)
				if(s.charAt(i) == UTF8_ERROR_CHAR)
					return true;
		return false;
	}

}
