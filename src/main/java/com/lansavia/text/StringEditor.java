/*
 * Wraps a String as a chainable, editable character sequence that copies it into a char buffer
 * only when needed. Until the first copy, reads and scans go straight to _str; once _char_arr
 * exists, it alone holds the content, as the window from _char_arr_offset of _char_arr_len chars.
 * Most edits scan _str first and call _initCharArray only when a change is needed, so unchanged
 * text is never copied. Growth goes through _newCapacity, which rounds sizes up to multiples of
 * 16. Every editing method returns this so calls can be chained.
 */
package com.lansavia.text;

/**
 * 可变字符串工具
 * 
 * <p>
 * 最小化的proxy功能，大小写控制
 * </p>
 */
public class StringEditor {
	/**
	 * Upper bound for any buffer size: _newCapacity throws OutOfMemoryError above 1_073_741_824
	 * (2^30).
	 */
	public final static int MAX_ARRAY_SIZE = 1_073_741_824; // 1024 * 1024 * 1024
	/**
	 * Source text, never reassigned; it is read only while _char_arr is null, and it may be null,
	 * which counts as empty.
	 */
	protected final String _str;
	/**
	 * Null until the first copy; from then on the live content is _char_arr[_char_arr_offset,
	 * _char_arr_offset + _char_arr_len) and spare slots after it take appends.
	 */
	protected char[] _char_arr;
	/**
	 * Lets removeLeft and trim drop leading characters by moving the start of the window instead
	 * of shifting the array.
	 */
	protected int _char_arr_offset;
	protected int _char_arr_len;

	/**
	 * With no source string the editor starts empty: length() is 0 and toString() gives "".
	 */
	public StringEditor() {
		this._str = null;
	}

	public StringEditor(String str) {
		this._str = str;
	}

	/**
	 * Copies all of _str into an array of exactly its length at offset 0; it needs a non-null
	 * _str, and callers use it only while _char_arr is null, since it replaces any existing
	 * buffer.
	 */
	protected void _initCharArray() {
		this._char_arr = this._str.toCharArray();
		this._char_arr_offset = 0;
		this._char_arr_len = this._char_arr.length;
	}

	/**
	 * Ensures the buffer can hold minCapacity chars counted from the window start, creating it
	 * from _str on first use. For example, with _str "abc" and minCapacity 4, the else branch
	 * allocates _newCapacity(4) = 16 slots, copies 3 chars and sets length 3.
	 */
	protected void _initCharArray(int minCapacity) {
		if (this._char_arr == null) {
			// When the string is already at least as long as the request, an exact-size copy is
			// enough.
			if (this._str != null && minCapacity <= this._str.length()) {
				this._char_arr = this._str.toCharArray();
				this._char_arr_offset = 0;
				this._char_arr_len = this._char_arr.length;
			} else {
				minCapacity = _newCapacity(minCapacity);
				this._char_arr = new char[minCapacity];
				final int len = this._str != null ? this._str.length() : 0;
				for (int i = 0; i < len; i++) {
					this._char_arr[i] = this._str.charAt(i);
				}
				this._char_arr_offset = 0;
				this._char_arr_len = len;
			}
		} else if (this._char_arr.length - this._char_arr_offset < minCapacity) {
			minCapacity = _newCapacity(minCapacity);
			char[] arr = new char[minCapacity];
			System.arraycopy(this._char_arr, this._char_arr_offset, arr, 0, this._char_arr_len);
			this._char_arr = arr;
			this._char_arr_offset = 0;
		}
	}

	/**
	 * Rounds up to the next multiple of 16 by clearing the low four bits and adding 16 when any
	 * were set: 17 gives 32, 32 stays 32, 0 stays 0.
	 */
	protected int _newCapacity(int minCapacity) {
		if (minCapacity > MAX_ARRAY_SIZE)
			throw new OutOfMemoryError();
		int i = minCapacity & 0xf;
		if (i > 0)
			minCapacity = (minCapacity - i) + 16;
		return minCapacity;
	}

	public int length() {
		if (this._char_arr != null)
			return this._char_arr_len;
		return this._str != null ? this._str.length() : 0;
	}

	public boolean isEmpty() {
		if (this._char_arr != null)
			return this._char_arr_len == 0;
		return this._str != null ? this._str.isEmpty() : true;
	}

	/**
	 * Makes room for one more char, then writes it just past the end of the window.
	 */
	public StringEditor append(char c) {
		_initCharArray(length() + 1);
		this._char_arr[this._char_arr_offset + this._char_arr_len] = c;
		this._char_arr_len += 1;
		return this;
	}
	
	public StringEditor append(char[] arr) {
		if (arr != null && arr.length > 0)
			return append(arr, 0, arr.length);
		return this;
	}

	/**
	 * Copies arr[offset, offset + length) to the end of the window; a null array is ignored and a
	 * negative or out-of-range span throws before anything changes.
	 */
	public StringEditor append(char[] arr, int offset, int length) {
		if (arr == null)
			return this;
		if (offset < 0)
			throw new StringIndexOutOfBoundsException(offset);
		if (length < 0)
			throw new StringIndexOutOfBoundsException(length);
		int end = offset + length;
		if (end > arr.length)
			throw new StringIndexOutOfBoundsException(end);

		_initCharArray(length() + arr.length);
		for (int i = offset, p = this._char_arr_offset + this._char_arr_len; i < end; i++, p++) {
			this._char_arr[p] = arr[i];
		}
		this._char_arr_len += length;

		return this;
	}

	public StringEditor append(String str) {
		if (str != null && str.length() > 0)
			return append(str, 0, str.length());
		return this;
	}

	public StringEditor append(CharSequence str) {
		if (str != null && str.length() > 0)
			return append(str, 0, str.length());
		return this;
	}

	/**
	 * Same as the char[] form but reads through charAt, so it works for any CharSequence; the span
	 * is checked against str.length() before the buffer grows.
	 */
	public StringEditor append(CharSequence str, int offset, int length) {
		if (str == null)
			return this;
		if (offset < 0)
			throw new StringIndexOutOfBoundsException(offset);
		if (length < 0)
			throw new StringIndexOutOfBoundsException(length);
		int end = offset + length;
		if (end > str.length())
			throw new StringIndexOutOfBoundsException(end);

		_initCharArray(length() + length);
		for (int i = offset, p = this._char_arr_offset + this._char_arr_len; i < end; i++, p++) {
			this._char_arr[p] = str.charAt(i);
		}
		this._char_arr_len += length;

		return this;
	}

	/**
	 * Left-pads to totalLength with c by building a new array with the pad first and the old
	 * content after, e.g. "abc" with 5 and '0' becomes "00abc". Content already at least
	 * totalLength long is left as is, never cut.
	 */
	public StringEditor lpad(int totalLength, char c) {
		int len = length();
		if (len < totalLength) {
			final char[] arr = new char[_newCapacity(totalLength)];
			int i = 0;
			for (final int plen = totalLength - len; i < plen; i++) {
				arr[i] = c;
			}
			// With no buffer and a non-zero length, _str must be non-null, so reading it char by
			// char is valid here.
			if (len > 0) {
				if (this._char_arr != null) {
					System.arraycopy(this._char_arr, this._char_arr_offset, arr, i, len);
				} else {
					for (int j = 0; j < len; j++) {
						arr[i++] = this._str.charAt(j);
					}
				}
			}

			this._char_arr = arr;
			this._char_arr_offset = 0;
			this._char_arr_len = totalLength;
		}
		return this;
	}

	/**
	 * Right-pads to totalLength with c in place, e.g. "ab" with 4 and '.' becomes "ab..". The
	 * capacity call before the loop guarantees room for every pad char.
	 */
	public StringEditor rpad(int totalLength, char c) {
		int len = length();
		if (len < totalLength) {
			_initCharArray(totalLength); //ensureCapacity
			for (len = totalLength - len; len > 0; len--) {
				this._char_arr[this._char_arr_offset + this._char_arr_len++] = c;
			}
		}
		return this;
	}

	public StringEditor removeAt(int index) {
		return remove(index, 1);
	}

	/**
	 * Removes count chars from fromIndex by shifting the tail left over them, e.g. "abcdef" with
	 * (1, 2) becomes "adef". A negative or out-of-range start, or a count of 0 or less, does
	 * nothing.
	 */
	public StringEditor remove(int fromIndex, int count) {
		if (fromIndex >= 0 && count > 0 && fromIndex < length()) {
			if (this._char_arr == null && this._str != null)
				_initCharArray();
			if (this._char_arr != null) {
				int p1 = this._char_arr_offset + fromIndex;
				int p2 = p1 + count;
				int end = this._char_arr_offset + this._char_arr_len;
				// If the removed span reaches or passes the end, keeping the first fromIndex chars
				// is enough and no shifting is needed.
				if (p2 >= end) {
					this._char_arr_len = fromIndex;
				} else {
					for (; p2 < end; p1++, p2++) {
						this._char_arr[p1] = this._char_arr[p2];
					}
					this._char_arr_len -= count;
				}
			}
		}
		return this;
	}

	/**
	 * Drops the first count chars by moving the offset in constant time; a count at or past the
	 * length empties the editor through truncate(0).
	 */
	public StringEditor removeLeft(int count) {
		if (count <= 0)
			return this;
		int len = length();
		if (len == 0)
			return this;
		if (len <= count)
			return truncate(0);

		if (this._char_arr == null && this._str != null)
			_initCharArray();
		if (this._char_arr != null) {
			this._char_arr_offset += count;
			this._char_arr_len -= count;
		}
		return this;
	}

	/**
	 * Keeps the first count chars: 0 or less empties the content, and a count at or above the
	 * length leaves it unchanged. From _str, only the kept prefix is copied into a rounded buffer.
	 */
	public StringEditor truncate(int count) {
		if (this._char_arr != null) {
			if (count <= 0) {
				this._char_arr_offset = 0;
				this._char_arr_len = 0;
			} else if (count < this._char_arr_len) {
				this._char_arr_len = count;
			}
		} else if (this._str != null && this._str.length() > 0) {
			if (count <= 0) {
				// A zero-length buffer makes the content empty while _str still holds its text,
				// since readers prefer the buffer.
				this._char_arr = new char[0];
				this._char_arr_offset = 0;
				this._char_arr_len = 0;
			} else if (count < this._str.length()) {
				this._char_arr = new char[_newCapacity(count)];
				this._char_arr_offset = 0;
				this._char_arr_len = count;
				for (int i = 0; i < count; i++) {
					this._char_arr[i] = this._str.charAt(i);
				}
			}
		}
		return this;
	}

	public StringEditor clear() {
		return truncate(0);
	}

	public StringEditor trim() {
		// Once length() is non-zero and no buffer exists, _str is non-null and non-empty, so the
		// charAt calls below are valid.
		if (length() == 0)
			return this;
		if (this._char_arr == null) {
			char c = this._str.charAt(0); //先看看前面部分是否需要trim
			if (c <= 32 || c == '\u3000') {
				_initCharArray();
			} else {
				c = this._str.charAt(this._str.length() - 1); //看看结尾部分吧
				if (!(c <= 32 || c == '\u3000'))
					return this; //都白操心
				_initCharArray();
			}
		}
		if (this._char_arr_len > 0) {
			// p1 and p2 are absolute indexes into _char_arr, so the window can be set from them
			// directly.
			int p1 = -1, 
					p2 = -1;
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (!(this._char_arr[i] <= 32 || this._char_arr[i] == '\u3000')) {
					if (p1 < 0) {
						p1 = i;
						break;
					}
				}
			}
			if (p1 >= 0) {
				// The backward scan stops at p1, which is known to be non-blank, so p2 is always
				// found when p1 is.
				for (int i = this._char_arr_offset + this._char_arr_len - 1; i >= p1; i--) {
					if (!(this._char_arr[i] <= 32 || this._char_arr[i] == '\u3000')) {
						if (p2 < 0) {
							p2 = i;
							break;
						}
					}
				}
			}
			if (p1 < 0) {
				//全白
				this._char_arr_offset = 0;
				this._char_arr_len = 0;
			} else {
				this._char_arr_offset = p1;
				this._char_arr_len = p2 - p1 + 1;
			}
		}
		return this;
	}

	/**
	 * Like trim(), but the characters removed are those whose code lies in [beginChar, endChar],
	 * e.g. trim('0', '9') on "12ab3" gives "ab". A reversed range does nothing.
	 */
	public StringEditor trim(int beginChar, int endChar) {
		if (endChar < beginChar)
			return this;
		if (length() == 0)
			return this;
		if (this._char_arr == null) {
			char c = this._str.charAt(0);
			if (c >= beginChar && c <= endChar) {
				_initCharArray();
			} else {
				c = this._str.charAt(this._str.length() - 1); //看看结尾部分吧
				if (!(c >= beginChar && c <= endChar))
					return this; //都白操心
				_initCharArray();
			}
		}
		if (this._char_arr_len > 0) {
			int p1 = -1, p2 = -1;
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (!(this._char_arr[i] >= beginChar && this._char_arr[i] <= endChar)) {
					if (p1 < 0) {
						p1 = i;
						break;
					}
				}
			}
			if (p1 >= 0) {
				for (int i = this._char_arr_offset + this._char_arr_len - 1; i >= p1; i--) {
					if (!(this._char_arr[i] >= beginChar && this._char_arr[i] <= endChar)) {
						if (p2 < 0) {
							p2 = i;
							break;
						}
					}
				}
			}
			if (p1 < 0) {
				//全白
				this._char_arr_offset = 0;
				this._char_arr_len = 0;
			} else {
				this._char_arr_offset = p1;
				this._char_arr_len = p2 - p1 + 1;
			}
		}
		return this;
	}

	/**
	 * Removes every blank char anywhere in the text, using the same test as trim(), e.g. " a b "
	 * becomes "ab". _str is scanned first, and the copy is made only when a blank is found.
	 */
	public StringEditor trimAll() {
		if (length() == 0)
			return this;
		if (this._char_arr == null) { //先看看是否需要trim
			boolean noneed = true;
			for (int i = 0, len = this._str.length(); i < len; i++) {
				char c = this._str.charAt(i);
				if (c <= 32 || c == '\u3000') {
					_initCharArray();
					noneed = false;
					break;
				}
			}
			if (noneed)
				return this; //都白操心
		}
		// Writes restart at index 0 while reads start at the offset, so the write index never
		// passes the read index and no unread char is overwritten; the result sits at offset 0.
		int p = 0;
		for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
			if (!(this._char_arr[i] <= 32 || this._char_arr[i] == '\u3000')) {
				if (i > p) {
					this._char_arr[p] = this._char_arr[i];
				}
				p++;
			}
		}
		this._char_arr_offset = 0;
		this._char_arr_len = p;
		return this;
	}

	/**
	 * Removes every occurrence of c, compacting the buffer in place and decrementing the length
	 * once per removal, e.g. "a-b-c" without '-' gives "abc". From _str, the kept chars are copied
	 * straight into a fresh buffer, and only if c occurs at all.
	 */
	public StringEditor deleteAll(char c) {
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, p = i, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] != c) {
					if (i > p) {
						this._char_arr[p] = this._char_arr[i];
					}
					p++;
				} else {
					this._char_arr_len--;
				}
			}
			// An emptied window is reset to offset 0 so later appends use the whole array.
			if (this._char_arr_len == 0 && this._char_arr_offset > 0)
				this._char_arr_offset = 0;
		} else if (this._str != null && this._str.length() > 0 && this._str.indexOf(c) >= 0) {
			final int len = this._str.length();
			this._char_arr = new char[_newCapacity(len)];
			this._char_arr_offset = 0;
			this._char_arr_len = 0;

			for (int i = 0; i < len; i++) {
				char cc = this._str.charAt(i);
				if (cc != c)
					this._char_arr[this._char_arr_len++] = cc;
			}
		}
		return this;
	}

	/**
	 * Removes every char whose code lies in [beginChar, endChar]; unlike deleteAll(char), any
	 * non-empty _str is copied first, even when nothing matches.
	 */
	public StringEditor deleteAll(int beginChar, int endChar) {
		if (length() == 0)
			return this;
		if (this._char_arr == null)
			_initCharArray();
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, p = i, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (!(this._char_arr[i] >= beginChar && this._char_arr[i] <= endChar)) {
					if (i > p) {
						this._char_arr[p] = this._char_arr[i];
					}
					p++;
				} else {
					this._char_arr_len--;
				}
			}
			if (this._char_arr_len == 0 && this._char_arr_offset > 0)
				this._char_arr_offset = 0;
		}
		return this;
	}

	/**
	 * Backslash followed by t, n or r is dropped with that letter; any other backslash is dropped
	 * and the next char kept and skipped, so a doubled backslash leaves one; a backslash at the
	 * very end is dropped. For example a\x\nb becomes "axb".
	 */
	public StringEditor deleteEscapeChars() {
		// indexOf gives a position relative to the window, so the offset is added before indexing
		// the array.
		int p = indexOf('\\');
		if (p >= 0) {
			if (this._char_arr == null)//ensureCharArrayCreated
				_initCharArray();
			p += this._char_arr_offset;
			int end = this._char_arr_offset + this._char_arr_len;
			while (p < end) {
				if (this._char_arr[p] != '\\') //ok
				{
					p++;
				} else if (p >= end - 1) //abandon
				{
					this._char_arr_len--;
					break;
				} else if (this._char_arr[p + 1] != 't' && this._char_arr[p + 1] != 'n' && this._char_arr[p + 1] != 'r') {
					//abandon \ ,but not next char
					end--;
					for (int j = p; j < end; j++) {
						this._char_arr[j] = this._char_arr[j + 1];
					}
					this._char_arr_len--;
					p++;
				} else {
					//omit \t, \n, \r
					end -= 2;
					for (int j = p; j < end; j++) {
						this._char_arr[j] = this._char_arr[j + 2];
					}
					this._char_arr_len -= 2;
				}
			}
			if (this._char_arr_len == 0 && this._char_arr_offset > 0)
				this._char_arr_offset = 0;
		}
		return this;
	}

	/**
	 * Replaces every oldValue with newValue. From _str the copy happens only at the first match,
	 * and the inner loop resumes at that same index.
	 */
	public StringEditor replace(char oldValue, char newValue) {
		if (oldValue == newValue || length() == 0)
			return this;
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] == oldValue)
					this._char_arr[i] = newValue;
			}
		} else if (this._str != null) {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				if (this._str.charAt(i) == oldValue) {
					_initCharArray();
					// The copy starts at offset 0, so index i in _str is also index i in the
					// array.
					for (; i < this._char_arr_len; i++) {
						if (this._char_arr[i] == oldValue)
							this._char_arr[i] = newValue;
					}
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Makes one full replace pass per char of oldValue, so every char listed in it becomes
	 * newValue, e.g. ("-_", ' ') turns both '-' and '_' into spaces.
	 */
	public StringEditor replace(CharSequence oldValue, char newValue) {
		if (oldValue == null || length() == 0)
			return this;
		final int len = oldValue.length();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				replace(oldValue.charAt(i), newValue);
			}
		}
		return this;
	}

	public StringEditor replace(char[] oldValue, char newValue) {
		if (oldValue == null || length() == 0)
			return this;
		if (oldValue.length > 0) {
			for (int i = 0; i < oldValue.length; i++) {
				replace(oldValue[i], newValue);
			}
		}
		return this;
	}

	/**
	 * With an empty buffer this returns (char) 0, but with no buffer and an empty or null _str it
	 * throws.
	 */
	public char first() {
		if (this._char_arr != null)
			return this._char_arr_len > 0 ? this._char_arr[this._char_arr_offset] : (char) 0;
		if (this._str != null && this._str.length() > 0)
			return this._str.charAt(0);
		throw new StringIndexOutOfBoundsException(0);
	}

	public char last() {
		if (this._char_arr != null)
			return this._char_arr_len > 0 ? this._char_arr[this._char_arr_offset + this._char_arr_len - 1] : (char) 0;
		if (this._str != null && this._str.length() > 0)
			return this._str.charAt(this._str.length() - 1);
		throw new StringIndexOutOfBoundsException(0);
	}

	/**
	 * Checks the index against the current length before reading, whichever store holds the
	 * content.
	 */
	public char charAt(int index) {
		if (index < 0)
			throw new StringIndexOutOfBoundsException(index);
		final int len = length();
		if (index >= len)
			throw new StringIndexOutOfBoundsException(index);

		if (this._char_arr != null)
			return this._char_arr[this._char_arr_offset + index];
		else
			return this._str.charAt(index);
	}

	public boolean contains(String str) {
		return indexOf(str, 0) >= 0;
	}

	public int indexOf(int ch) {
		return indexOf(ch, 0);
	}

	/**
	 * A negative fromIndex counts as 0, and the result is relative to the window; in the buffer
	 * branch a fromIndex beyond the length is clamped so the loop simply finds nothing.
	 */
	public int indexOf(int ch, int fromIndex) {
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (this._char_arr != null) {
			int end = this._char_arr_offset + this._char_arr_len;
			for (int i = this._char_arr_offset + Math.min(fromIndex, this._char_arr_len); i < end; i++) {
				if (this._char_arr[i] == ch) {
					return i - this._char_arr_offset;
				}
			}
		} else {
			return this._str != null ? this._str.indexOf(ch, fromIndex) : -1;
		}
		return -1;
	}

	public int indexOf(String str) {
		return indexOf(str, 0);
	}

	/**
	 * An empty str matches at fromIndex, after a negative value is raised to 0, but a fromIndex at
	 * or past the length gives -1 first. The loop's end is the last start at which str still fits.
	 */
	public int indexOf(String str, int fromIndex) {
		if (str == null || fromIndex >= length())
			return -1;
		if (fromIndex < 0)
			fromIndex = 0;
		if (str.length() == 0)
			return fromIndex;

		if (this._char_arr != null) {
			int len = str.length();
			for (int i = this._char_arr_offset + fromIndex, end = this._char_arr_offset + this._char_arr_len
					- len; i <= end; i++) {
				if (isSame(str, len, this._char_arr, i))
					return i - this._char_arr_offset;
			}
		} else {
			return this._str != null ? this._str.indexOf(str, fromIndex) : -1;
		}
		return -1;
	}

	/**
	 * Compares alen chars of a with b from bstart; callers must keep bstart + alen within b.
	 */
	protected static boolean isSame(String a, int alen, char[] b, int bstart) {
		for (int i = 0; i < alen; i++) {
			if (a.charAt(i) != b[bstart + i])
				return false;
		}
		return true;
	}

	public int lastIndexOf(int ch) {
		return lastIndexOf(ch, length() - 1);
	}

	/**
	 * Searches backward from min(fromIndex, length - 1); a negative fromIndex finds nothing.
	 */
	public int lastIndexOf(int ch, int fromIndex) {
		if (fromIndex < 0)
			return -1;
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset + Math.min(fromIndex, this._char_arr_len - 1); i >= this._char_arr_offset; i--) {
				if (this._char_arr[i] == ch)
					return i - this._char_arr_offset;
			}
		} else {
			return this._str != null ? this._str.lastIndexOf(ch, fromIndex) : -1;
		}
		return -1;
	}

	public int lastIndexOf(String str) {
		return lastIndexOf(str, length());
	}

	/**
	 * fromIndex is capped at the length, and in the buffer branch also at length - str.length() so
	 * a match fits. For example, "abcab" with "ab" and fromIndex 5 starts at 3 and returns 3.
	 */
	public int lastIndexOf(String str, int fromIndex) {
		if (str == null || fromIndex < 0)
			return -1;
		if (fromIndex >= length())
			fromIndex = length();
		if (str.length() == 0)
			return fromIndex;
		if (this._char_arr != null) {
			int len = str.length();
			if (this._char_arr_len - len < fromIndex) //not enough
			{
				fromIndex = this._char_arr_len - len;
			}
			for (int i = this._char_arr_offset + fromIndex; i >= this._char_arr_offset; i--) {
				if (isSame(str, len, this._char_arr, i))
					return i - this._char_arr_offset;
			}
		} else {
			return this._str != null ? this._str.lastIndexOf(str, fromIndex) : -1;
		}
		return -1;
	}

	public int indexOfSplitChar(CharSequence splitChars) {
		return indexOfSplitChar(splitChars, 0);
	}

	/**
	 * Returns the first index at or after fromIndex whose char appears anywhere in splitChars, or
	 * -1. Unlike indexOf, a negative fromIndex returns -1 here.
	 */
	public int indexOfSplitChar(CharSequence splitChars, int fromIndex) {
		if (fromIndex < 0)
			return -1;
		final int len = length();
		char ch;
		for (; fromIndex < len; fromIndex++) {
			ch = charAt(fromIndex);
			for (int i = 0; i < splitChars.length(); i++) {
				if (ch == splitChars.charAt(i))
					return fromIndex;
			}
		}
		return -1;
	}

	public boolean startsWith(String prefix) {
		return startsWith(prefix, 0);
	}

	/**
	 * An offset at or past the length returns false even for an empty prefix, so endsWith handles
	 * the empty suffix itself.
	 */
	public boolean startsWith(String prefix, int toffset) {
		if (prefix == null || toffset < 0)
			return false;
		int len = length();
		if (toffset >= len)
			return false;
		int plen = prefix.length();
		if (plen == 0) {
			return true;
		}
		if (len - toffset < plen)
			return false;
		if (this._char_arr != null) {
			for (int i = 0; i < plen; i++) {
				if (prefix.charAt(i) != this._char_arr[this._char_arr_offset + toffset + i])
					return false;
			}
			return true;
		} else {
			return this._str.startsWith(prefix, toffset);
		}
	}

	/**
	 * Checked before delegating, because startsWith(suffix, len) would reject an offset equal to
	 * the length.
	 */
	public boolean endsWith(String suffix) {
		if (suffix == null)
			return false;
		int slen = suffix.length();
		if (slen == 0)
			return true;
		int len = length();
		if (len < slen)
			return false;
		return startsWith(suffix, len - slen);
	}

	/**
	 * True only when the text is non-empty and every char equals mark.
	 */
	public boolean isSingleChar(char mark) {
		if (length() == 0)
			return false;
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] != mark)
					return false;
			}
		} else {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				if (this._str.charAt(i) != mark)
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first count chars as a new String, or the whole text when count is at least the
	 * length.
	 */
	public String left(int count) {
		if (count < 0)
			throw new StringIndexOutOfBoundsException(count);
		int len = length();
		if (len <= count)
			return toString();
		if (this._char_arr != null)
			return new String(this._char_arr, this._char_arr_offset, count);
		else
			return this._str.substring(0, count);
	}

	/**
	 * Returns the last count chars as a new String, or the whole text when count is at least the
	 * length.
	 */
	public String right(int count) {
		if (count < 0)
			throw new StringIndexOutOfBoundsException(count);
		int len = length();
		if (len <= count)
			return toString();
		if (this._char_arr != null)
			return new String(this._char_arr, this._char_arr_offset + this._char_arr_len - count, count);
		else
			return this._str.substring(this._str.length() - count);
	}

	/**
	 * Indexes are relative to the window, so the buffer branch adds the offset; beginIndex equal
	 * to the length gives "".
	 */
	public String substring(int beginIndex) {
		if (beginIndex < 0)
			throw new StringIndexOutOfBoundsException(beginIndex);
		int len = length();
		if (beginIndex > len)
			throw new StringIndexOutOfBoundsException(beginIndex);
		if (len == 0)
			return "";
		//plus offset
		if (this._char_arr != null)
			return new String(this._char_arr, this._char_arr_offset + beginIndex, this._char_arr_len - beginIndex);
		else
			return this._str.substring(beginIndex);
	}

	/**
	 * Both bounds are checked against the current length; equal bounds give "" without touching
	 * either store.
	 */
	public String substring(int beginIndex, int endIndex) {
		if (beginIndex < 0)
			throw new StringIndexOutOfBoundsException(beginIndex);
		int len = length();
		if (endIndex < beginIndex || endIndex > len)
			throw new StringIndexOutOfBoundsException(endIndex);
		if (beginIndex == endIndex)
			return "";
		//plus offset
		if (this._char_arr != null)
			return new String(this._char_arr, this._char_arr_offset + beginIndex, endIndex - beginIndex);
		else
			return this._str.substring(beginIndex, endIndex);
	}

	/**
	 * Lowercases ASCII 'A'..'Z' only by adding 0x20, so 'A' (65) becomes 'a' (97); other chars are
	 * untouched. _str is copied only at its first uppercase letter.
	 */
	public StringEditor lowerCase() {
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] >= 'A' && this._char_arr[i] <= 'Z')
					this._char_arr[i] += 0x20;
			}
		} else if (this._str != null && this._str.length() > 0) {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				char ch = this._str.charAt(i);
				if (ch >= 'A' && ch <= 'Z') {
					_initCharArray();
					// The fresh copy is at offset 0, so the scan continues from the same index i.
					for (; i < len; i++) {
						if (this._char_arr[i] >= 'A' && this._char_arr[i] <= 'Z')
							this._char_arr[i] += 0x20;
					}
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Uppercases ASCII 'a'..'z' only by subtracting 0x20; _str is copied only at its first
	 * lowercase letter.
	 */
	public StringEditor upperCase() {
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] >= 'a' && this._char_arr[i] <= 'z')
					this._char_arr[i] -= 0x20;
			}
		} else if (this._str != null && this._str.length() > 0) {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				char ch = this._str.charAt(i);
				if (ch >= 'a' && ch <= 'z') {
					_initCharArray();
					for (; i < len; i++) {
						if (this._char_arr[i] >= 'a' && this._char_arr[i] <= 'z')
							this._char_arr[i] -= 0x20;
					}
					break;
				}
			}
		}
		return this;
	}

	public static char toHalfWidthChar(char c) {
		if (c == '\u3000' || c == '\uf020')
			return ' ';
		return (c > 65280 && c < 65375) ? (char) (c - 65248) : c;
	}

	/**
	 * Applies the toHalfWidthChar mapping to every char, copying _str only when one needs it.
	 */
	public StringEditor halfWidth() {
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				if (this._char_arr[i] == '\u3000' || this._char_arr[i] == '\uf020') { //空格
					this._char_arr[i] = ' ';
				} else if (this._char_arr[i] > 65280 && this._char_arr[i] < 65375) {
					this._char_arr[i] -= 65248;
				}
			}
		} else if (this._str != null && this._str.length() > 0) {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				char ch = this._str.charAt(i);
				if (ch == '\u3000' || ch == '\uf020' || (ch > 65280 && ch < 65375)) {
					_initCharArray();
					for (; i < len; i++) {
						if (this._char_arr[i] == '\u3000' || this._char_arr[i] == '\uf020') {
							this._char_arr[i] = ' ';
						} else if (this._char_arr[i] > 65280 && this._char_arr[i] < 65375) {
							this._char_arr[i] -= 65248;
						}
					}
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Like halfWidth, except that brackets end up as 65288 and 65289: those two stay, and '(' '〔'
	 * become 65288 while ')' '〕' become 65289.
	 */
	public StringEditor halfWidthButBrackets() {
		if (this._char_arr != null) {
			for (int i = this._char_arr_offset, end = this._char_arr_offset + this._char_arr_len; i < end; i++) {
				// This test comes first because 65288 and 65289 lie inside the 65281 to 65374
				// range and would otherwise be shifted down.
				if (this._char_arr[i] == 65288 || this._char_arr[i] == 65289) //full-width ( and )
				{
					//remains
				} else if (this._char_arr[i] == '(' || this._char_arr[i] == '〔') {
					this._char_arr[i] = (char) 65288;
				} else if (this._char_arr[i] == ')' || this._char_arr[i] == '〕') {
					this._char_arr[i] = (char) 65289;
				} else if (this._char_arr[i] == '\u3000' || this._char_arr[i] == '\uf020') {
					this._char_arr[i] = ' ';
				} else if (this._char_arr[i] > 65280 && this._char_arr[i] < 65375) {
					this._char_arr[i] -= 65248;
				}
			}

		} else if (this._str != null && this._str.length() > 0) {
			for (int i = 0, len = this._str.length(); i < len; i++) {
				char ch = this._str.charAt(i);
				// Chars 65288 and 65289 alone never cause a copy, since they are kept as they are.
				if (ch == 65288 || ch == 65289) //full-width ( and )
					continue;
				if (ch == '\u3000' || ch == '\uf020' || (ch > 65280 && ch < 65375) || ch == '(' || ch == '〔' || ch == ')' || ch == '〕') {
					_initCharArray();
					for (; i < len; i++) {
						if (_char_arr[i] == 65288 || _char_arr[i] == 65289) {
							//remains
						} else if (this._char_arr[i] == '(' || this._char_arr[i] == '〔') {
							this._char_arr[i] = (char) 65288;
						} else if (this._char_arr[i] == ')' || this._char_arr[i] == '〕') {
							this._char_arr[i] = (char) 65289;
						} else if (this._char_arr[i] == '\u3000' || this._char_arr[i] == '\uf020') {
							this._char_arr[i] = ' ';
						} else if (this._char_arr[i] > 65280 && this._char_arr[i] < 65375) {
							this._char_arr[i] -= 65248;
						}
					}
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Builds a new String from the window when a buffer exists; otherwise returns _str itself, or
	 * "" when it is null.
	 */
	@Override
	public String toString() {
		if (this._char_arr != null) {
			if (this._char_arr_len > 0)
				return new String(this._char_arr, this._char_arr_offset, this._char_arr_len);
			else
				return "";
		}
		return this._str != null ? this._str : "";
	}

	/**
	 * Returns a new array holding exactly the current content, never the internal buffer, so
	 * changing it does not affect the editor.
	 */
	public char[] toCharArary() {
		if (this._char_arr != null) {
			final char[] arr = new char[this._char_arr_len];
			if (this._char_arr_len > 0) {
				System.arraycopy(this._char_arr, this._char_arr_offset, arr, 0, this._char_arr_len);
			}
			return arr;
		}
		return this._str != null ? this._str.toCharArray() : new char[0];
	}

}
