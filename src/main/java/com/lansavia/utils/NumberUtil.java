/*
 * Lenient number parsing and display helpers. The boxed and string parsers return a default chosen
 * by the caller instead of throwing, and the formatters turn numbers into ungrouped text or
 * BigDecimal values. The int and long string parsers first try a strict parse, then retry on the
 * leading sign-and-digits prefix. formatCount, formatBytes and toPercent all go through
 * toString(double, int), so their precision is the maximum number of fraction digits of a
 * NumberFormat for the default locale, built anew on each call.
 */
package com.lansavia.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberUtil
{
	public static int parseInt(Integer i)
	{
		if(i!=null) return i;
		return 0;
	}
	public static int parseInt(Integer i, int def)
	{
		if(i!=null) return i;
		return def;
	}
	public static int parseInt(String s)
	{
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int defaultOnErr)
	{
		// Null and empty input return the default before any parse is attempted.
		if(s==null || s.isEmpty()) return defaultOnErr;
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			// fall back to the leading signed digits, if any
			char c = s.charAt(0);
			// A first character that is neither a sign nor a digit means there is no numeric
			// prefix, so the default is returned without scanning.
			if(c!='-' && c!='+' && (c<'0' || c>'9')) return defaultOnErr;
			int n = s.length();
			// The scan starts at index 1 so a leading sign is kept. n ends at the first non-digit,
			// e.g. "12abc" gives n=2 and the result 12, and "-5x" gives -5.
			for(int i=1;i<s.length();i++) {
				c = s.charAt(i);
				if(c<'0' || c>'9') {
					n = i;
					break;
				}
			}
			try {
				return Integer.parseInt(s.substring(0, n));
			} catch (Exception e2) {
				// A prefix that is only a sign, such as "+", or whose digits overflow int, such as
				// "99999999999", still fails here and yields the default.
				return defaultOnErr;
			}
		}
	}

	/**
	 * Rounds v up to the next multiple of m when v is non-negative and m is positive, e.g. v=13,
	 * m=8 gives y=5 and returns 16, while exact multiples are returned unchanged. An m of zero
	 * throws ArithmeticException.
	 */
	public static int rpad(int v, int m)
	{
		int y = v%m;
		if(y==0) return v;
		return v+m-y;
	}

	/**
	 * Below 10000 the raw integer is printed. Otherwise the value is scaled by 10^4 or 10^8, e.g.
	 * 123456 with precision 1 gives 12.3456, which becomes "12.3万".
	 */
	public static String formatCount(long n, int precision, String unit)
	{
		StringBuilder sb = new StringBuilder();

		if(n<10000L) sb.append(n);
		else if(n<100000000L) sb.append(toString(n/10000.0, precision)).append("万");
		else sb.append(toString(n/100000000.0, precision)).append("亿");

		if(unit!=null && unit.length()>0) sb.append(unit);

		return sb.toString();
	}
	/**
	 * Uses 1024-based steps, e.g. 1536 with precision 2 gives 1.5, printed as "1.5K" because
	 * trailing zeros are not forced.
	 */
	public static String formatBytes(long n, int precision, String unit)
	{
		StringBuilder sb = new StringBuilder();

		if(n<1024L) sb.append(n);
		else if(n<1048576L) sb.append(toString(n/1024.0, precision)).append("K");
		else if(n<1073741824L) sb.append(toString(n/1048576.0, precision)).append("M");
		else sb.append(toString(n/1073741824.0, precision)).append("G");

		if(unit!=null && unit.length()>0) sb.append(unit);

		return sb.toString();
	}

	/**
	 * n is a fraction, e.g. 0.1234 with precision 1 gives about 12.34, printed as "12.3%".
	 */
	public static String toPercent(double n, int precision, boolean hasPerc)
	{
		String s = toString(n*100.0, precision);
		if(hasPerc) return s + '%';
		return s;
	}

	/***********************************************************
	   long int
	 ***********************************************************/
	public static long parseLong(Long i)
	{
		if(i!=null) return i;
		return 0L;
	}
	public static long parseLong(Long i, long def)
	{
		if(i!=null) return i;
		return def;
	}
	public static long parseLong(String s)
	{
		return parseLong(s, 0);
	}

	/**
	 * Same prefix fallback as parseInt(String, int), checked against the long range.
	 */
	public static long parseLong(String s, long defaultOnErr)
	{
		if(s==null || s.isEmpty()) return defaultOnErr;
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			// fall back to the leading signed digits, if any
			char c = s.charAt(0);
			if(c!='-' && c!='+' && (c<'0' || c>'9')) return defaultOnErr;
			int n = s.length();
			for(int i=1;i<s.length();i++) {
				c = s.charAt(i);
				if(c<'0' || c>'9') {
					n = i;
					break;
				}
			}
			try {
				return Long.parseLong(s.substring(0, n));
			} catch (Exception e2) {
				return defaultOnErr;
			}
		}
	}
	/***********************************************************
	   double
	 ***********************************************************/
	public static double parseDouble(Double d)
	{
		if(d!=null) return d;
		return 0F;
	}
	public static double parseDouble(Double i, double def)
	{
		if(i!=null) return i;
		return def;
	}
	public static double parseDouble(String s)
	{
		return parseDouble(s, 0D);
	}

	/**
	 * There is no prefix fallback here: "12abc" gives the default, and a null s throws
	 * NullPointerException inside the try, which also yields the default.
	 */
	public static double parseDouble(String s, double defaultOnErr)
	{
		try{
			return Double.parseDouble(s);
		}catch (Exception e) {
			return defaultOnErr;
		}
	}

	public static String toString(float f)
	{
		// Grouping is off, so 12345.6 prints without separators, but the decimal separator still
		// follows the default locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);// 不分组
		return nf.format(f);
	}
	public static String toString(Float f) {
		if(null==f) return null;
		return toString(f.floatValue());
	}

	public static String toString(float f, int precision) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(precision);
		return nf.format(f);
	}
	public static String toString(Float f, int precision) {
		if(null==f) return null;
		return toString(f.floatValue(), precision);
	}

	public static BigDecimal toBigDecimal(Float f) {
		// The float is widened to double before valueOf, so 0.1f becomes 0.10000000149011612
		// rather than 0.1.
		if(null!=f) return BigDecimal.valueOf(f);
		return null;
	}
	public static BigDecimal toBigDecimal(Float f, int maximumFractionDigits) {
		// The MathContext counts significant digits, not fraction digits, e.g. 123.456 with 4
		// gives 123.5, rounded half-even from the exact binary value.
		if(null!=f) return new BigDecimal(f, new MathContext(maximumFractionDigits, RoundingMode.HALF_EVEN));
		return null;
	}
	public static BigDecimal toBigDecimal(Float f, int maximumFractionDigits, int scale) {
		if(null!=f) {
			BigDecimal bd = new BigDecimal(f, new MathContext(maximumFractionDigits, RoundingMode.HALF_EVEN));
			// Scale is only ever reduced, never padded, e.g. 1.234567 at 6 digits gives 1.23457,
			// and scale 2 then gives 1.23.
			if(bd.scale()>scale)
				bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
			return bd;
		}
		return null;
	}

	public static String toString(double d)
	{
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);// 不分组
		return nf.format(d);
	}
	public static String toString(Double d) {
		if(null==d) return null;
		return toString(d.doubleValue());
	}

	public static String toString(double d, int precision)
	{
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(precision);
		return nf.format(d);
	}
	public static String toString(Double d, int precision) {
		if(null==d) return null;
		return toString(d.doubleValue(), precision);
	}

	public static BigDecimal toBigDecimal(Double d) {
		// valueOf goes through Double.toString, so 0.1 gives exactly 0.1, unlike the MathContext
		// overloads, which start from the exact binary value.
		if(null!=d) return BigDecimal.valueOf(d);
		return null;
	}
	public static BigDecimal toBigDecimal(Double d, int maximumFractionDigits) {
		if(null!=d) return new BigDecimal(d, new MathContext(maximumFractionDigits, RoundingMode.HALF_EVEN));
		return null;
	}
	public static BigDecimal toBigDecimal(Double d, int maximumFractionDigits, int scale) {
		if(null!=d) {
			BigDecimal bd = new BigDecimal(d, new MathContext(maximumFractionDigits, RoundingMode.HALF_EVEN));
			if(bd.scale()>scale)
				bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
			return bd;
		}
		return null;
	}
}
