/*
 * Static string helpers, mostly tolerant of null: tests and conversions for null or empty,
 * comparison with nulls ordered last, trimming that also treats the full-width space as blank,
 * cutting UTF-8 bytes on a character boundary, padding, prefix, suffix and character-class tests,
 * and splitting on one character. The methods share no state. The String overload of truncateUTF8
 * asks the byte[] overload where to cut. The split and splitToList overloads all end in the
 * splitToList variants that fill a list the caller passes in. first, last, left and right
 * dereference their argument without a null check.
 */
package com.lansavia.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return (str == null || str.isEmpty());
	}

	public static String notNull(String str) {
		return (str == null) ? "" : str;
	}

	public static String emptyToNull(String str) {
		return (str != null && !str.isEmpty()) ? str : null;
	}

	/**
	 * Null entries in more are skipped, while str is appended as given; the builder is presized
	 * from str and the first extra piece plus 100 spare chars.
	 */
	public static String append(String str, String... more) {
		if (more == null || more.length == 0) {
			return str;
		}

		StringBuilder sb = new StringBuilder(str.length() + more[0].length() + 100);
		sb.append(str);
		for (String s : more) {
			if (s != null) {
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Null sorts after any non-null string, so a sort using this puts nulls last; two nulls
	 * compare equal.
	 */
	public static int compare(String str1, String str2) {
		if (str1 != null && str2 != null) {
			return str1.compareTo(str2);
		} else if (str1 != null) {
			return -1;
		} else if (str2 != null) {
			return 1;
		}
		return 0;
	}

	public static int compareIgnoreCase(String str1, String str2) {
		if (str1 != null && str2 != null) {
			return str1.compareToIgnoreCase(str2);
		} else if (str1 != null) {
			return -1;
		} else if (str2 != null) {
			return 1;
		}
		return 0;
	}

	public static String trim(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}

		int st = 0;
		int len = str.length();
		while ((st < len) && (str.charAt(st) <= ' ' || str.charAt(st) == 12288)) {
			st++;
		}
		// The st < len guard stops this loop from crossing the start index when the whole string
		// is blank, so an all-blank input yields an empty substring.
		while ((st < len) && (str.charAt(len - 1) <= ' ' || str.charAt(len - 1) == 12288)) {
			len--;
		}
		return (st <= 0 && len >= str.length()) ? str : str.substring(st, len);
	}

	/**
	 * Removes every blank character anywhere in the string, not only at the ends; e.g. " a b "
	 * gives "ab".
	 */
	public static String trimAll(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}

		int src_len = str.length();
		StringBuilder sb = new StringBuilder(src_len);
		char ch;
		for (int i = 0; i < src_len; i++) {
			ch = str.charAt(i);
			if (ch > ' ' && ch != 12288) { // 全角空格
				sb.append(ch);
			}
		}

		// Equal lengths mean nothing was dropped, so the original instance is returned and the
		// copy discarded.
		return (src_len == sb.length()) ? str : sb.toString();
	}

	/**
	 * Encodes once, and only when the byte length exceeds the limit does it ask the byte[]
	 * overload for a cut that does not split a multi-byte character; e.g. "aé" encodes to 61 C3
	 * A9, and a limit of 2 moves the cut back to 1, giving "a".
	 */
	public static String truncateUTF8(String source, int maxLenInBytes) {
		byte[] bytes = source.getBytes(StandardCharsets.UTF_8);
		if (bytes.length <= maxLenInBytes) {
			return source;
		}

		// can do like this: return new String(bytes, 0, maxLenInBytes);
		// but the created string may truncated. to avoid this, we make sure the truncated string is valid

		// retrieve the UTF-8 safely truncated bytes
		maxLenInBytes = truncateUTF8(bytes, maxLenInBytes);

		// The byte overload returns -1 only for a null array.
		return (maxLenInBytes >= 0) ? new String(bytes, 0, maxLenInBytes, StandardCharsets.UTF_8) : null;
	}

	/**
	 * Returns the largest length up to maxLenInBytes that ends on a UTF-8 character boundary. If
	 * the byte at the cut index is a continuation byte, it walks back to that character's lead
	 * byte and drops the whole character. It returns the full length when no cut is needed and -1
	 * for null.
	 */
	public static int truncateUTF8(final byte[] source, int maxLenInBytes) {
		if (source == null) {
			return -1;
		} else if (source.length > maxLenInBytes) {
			// Bit 7 set without bits 7-6 both set marks a continuation byte (10xxxxxx); an ASCII
			// or lead byte at the cut index means the cut already falls between characters.
			if ((source[maxLenInBytes] & 0x80) != 0
					&& (source[maxLenInBytes] & 0xC0) != 0xC0) { // this is not the 1st byte
				for (; maxLenInBytes > 0; maxLenInBytes--) {
					if ((source[maxLenInBytes] & 0x80) == 0
							|| (source[maxLenInBytes] & 0xC0) == 0xC0) { // this is the 1st byte
						break;
					}
				}

				// no bytes can keeped
				if (maxLenInBytes == 0) {
					return 0;
				}
			}

			return maxLenInBytes;
		} else {
			return source.length;
		}
	}

	/**
	 * 从左边补齐
	 */
	public static String lpad(String input, int len, char fillChar) {
		// A non-positive len returns input unchanged, even null; a null input becomes len fill
		// chars.
		if (len <= 0) {
			return input;
		} else if (input == null) {
			char[] value = new char[len];
			Arrays.fill(value, fillChar);
			return new String(value);
		}

		// Input already at least len long is returned untouched, never cut; e.g. lpad("42", 5,
		// '0') gives alen 3 and "00042".
		int alen = len - input.length();
		if (alen <= 0) {
			return input;
		}

		char[] value = new char[len];
		for (int i = 0; i < alen; i++) {
			value[i] = fillChar;
		}
		// alen doubles as the write index, continuing right after the fill prefix.
		for (int i = 0; i < input.length(); i++, alen++) {
			value[alen] = input.charAt(i);
		}
		return new String(value);
	}

	/**
	 * 从右边补齐
	 */
	public static String rpad(String input, int len, char fillChar) {
		if (len <= 0) {
			return input;
		} else if (input == null) {
			char[] value = new char[len];
			Arrays.fill(value, fillChar);
			return new String(value);
		}

		// As in lpad, longer input is not truncated; rpad("ab", 4, '.') gives "ab..".
		int alen = len - input.length();
		if (alen <= 0) {
			return input;
		}

		char[] value = new char[len];
		for (int i = 0; i < input.length(); i++) {
			value[i] = input.charAt(i);
		}
		for (int i = input.length(); i < len; i++) {
			value[i] = fillChar;
		}
		return new String(value);
	}

	/**
	 * Expects a non-empty string: charAt(0) throws on an empty one.
	 */
	public static char first(String s) {
		return s.charAt(0);
	}

	public static char last(String s) {
		return s.charAt(s.length() - 1);
	}

	/**
	 * A count at or above the length returns s itself; e.g. left("abcdef", 2) gives "ab" and
	 * right("abcdef", 2) gives "ef".
	 */
	public static String left(String s, int count) {
		int len = s.length();
		return (len <= count) ? s : s.substring(0, count);
	}

	public static String right(String s, int count) {
		int len = s.length();
		return (len <= count) ? s : s.substring(len - count);
	}

	/**
	 * Only ASCII digits and letters count here and in the three checks below; other Unicode digits
	 * or letters give false.
	 */
	public static boolean startsWithNumber(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		} else {
			char ch = str.charAt(0);
			return ch >= '0' && ch <= '9';
		}
	}

	public static boolean startsWithAlpha(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		} else {
			char ch = str.charAt(0);
			return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
		}
	}

	public static boolean endsWithNumber(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		} else {
			char ch = str.charAt(str.length() - 1);
			return ch >= '0' && ch <= '9';
		}
	}

	public static boolean endsWithAlpha(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		} else {
			char ch = str.charAt(str.length() - 1);
			return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
		}
	}

	public static boolean isNumber(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * Accepts an optional leading minus and at most one dot that is not the first character, so
	 * "-1.5" passes while ".5", "1-2" and "1.2.3" fail.
	 */
	public static boolean isNumber(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}

		char ch;
		boolean has_dot = false;
		for (int i = 0; i < str.length(); i++) {
			ch = str.charAt(i);
			if (ch < '0' || ch > '9') {
				if (ch == '-') { // for negative value
					if (i != 0) {
						return false;
					}
				} else if (ch == '.') { // float point number
					if (i <= 0) {
						return false;
					} else if (has_dot) {
						return false;
					} else {
						has_dot = true;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Unlike isNumber(String), accepts digits only, so signs and dots fail.
	 */
	public static boolean isAllNumberChar(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}

		for (int i = 0; i < str.length(); i++) {
			if (!isNumber(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isAlpha(char c) {
		if (c >= 'A' && c <= 'Z') {
			return true;
		} else if (c >= 'a' && c <= 'z') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the leading run of ASCII letters, which is empty when the first char is not a
	 * letter; e.g. "abc12" gives "abc".
	 */
	public static String firstWord(String content) {
		if (content == null || content.isEmpty()) {
			return content;
		}

		for (int i = 0; i < content.length(); i++) {
			char ch = content.charAt(i);
			if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')) {
				return content.substring(0, i);
			}
		}

		return content;
	}

	/**
	 * Returns null rather than an empty string when there is no leading digit; "123ab" gives
	 * "123", "ab" gives null.
	 */
	public static String getStartsNumbers(String content) {
		if (content == null || content.isEmpty()) {
			return null;
		}

		char ch;
		for (int i = 0; i < content.length(); i++) {
			ch = content.charAt(i);
			if (!isNumber(ch)) {
				return (i > 0) ? content.substring(0, i) : null;
			}
		}

		return content;
	}

	public static String firstLine(String content) {
		return firstLine(content, 1);
	}

	/**
	 * Keeps text up to, but not including, the maxLineCount-th newline; with 2 and "a\nb\nc" the
	 * second '\n' at index 3 yields "a\nb". A '\r' before the newline is kept, and text with fewer
	 * newlines is returned whole.
	 */
	public static String firstLine(String content, int maxLineCount) {
		if (content == null || content.isEmpty()) {
			return content;
		}

		char ch;
		int c = 0;
		for (int i = 0; i < content.length(); i++) {
			ch = content.charAt(i);
			if (ch == '\n') {
				if (++c >= maxLineCount) {
					return content.substring(0, i);
				}
			}
		}

		return content;
	}

	public static String[] split(String str, char sep, boolean ignoreEmpty) {
		List<String> ss = splitToList(str, sep, ignoreEmpty);
		return ss.toArray(new String[ss.size()]);
	}

	public static List<String> splitToList(String str, char sep, boolean ignoreEmpty) {
		ArrayList<String> ss = new ArrayList<String>();
		splitToList(ss, str, sep, ignoreEmpty);
		return ss;
	}

	/**
	 * Clears ret first, so its old contents are lost, and returns the new size. Adjacent
	 * separators give "" entries unless ignoreEmpty is set; e.g. "a,,b," with ',' gives [a, "", b,
	 * ""], or [a, b] when empties are ignored.
	 */
	public static int splitToList(List<String> ret, String str, char sep, boolean ignoreEmpty) {
		ret.clear();
		String t;
		int p1 = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == sep) {
				if (p1 != i) {
					t = str.substring(p1, i);
					ret.add(t);
				} else if (!ignoreEmpty) {
					ret.add("");
				}

				p1 = i + 1;
			}
		}

		// p1 is at most one past the last separator, so this always adds the trailing piece, which
		// is "" for an empty input or a trailing separator.
		if (p1 <= str.length()) {
			t = str.substring(p1);
			if (!ignoreEmpty || !t.isEmpty()) {
				ret.add(t);
			}
		}

		return ret.size();
	}

	public static String[] split(String str, char sep, int maxCount) {
		List<String> ss = splitToList(str, sep, maxCount);
		return ss.toArray(new String[ss.size()]);
	}

	public static List<String> splitToList(String str, char sep, int maxCount) {
		ArrayList<String> ss = new ArrayList<String>();
		splitToList(ss, str, sep, maxCount);
		return ss;
	}

	/**
	 * maxCount caps the number of pieces, the last holding the unsplit rest, and empty pieces are
	 * always kept. Zero or less means no cap, and 1 returns the whole string; e.g. "a,b,c" with 2
	 * gives [a, "b,c"].
	 */
	public static int splitToList(List<String> ret, String str, char sep, int maxCount) {
		ret.clear();
		if (maxCount <= 0) {
			return splitToList(ret, str, sep, false);
		} else if (maxCount == 1) {
			ret.add(str);
			return ret.size();
		}

		String t;
		// Decremented so the size check below fires when exactly one slot is left for the
		// remainder.
		maxCount--;
		int p1 = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == sep) {
				if (p1 != i) {
					t = str.substring(p1, i);
					ret.add(t);
				} else {
					ret.add("");
				}

				p1 = i + 1;
				if (ret.size() == maxCount) {
					ret.add(str.substring(p1));
					return ret.size();
				}
			}
		}

		if (p1 <= str.length()) {
			t = str.substring(p1);
			ret.add(t);
		}

		return ret.size();
	}
}
