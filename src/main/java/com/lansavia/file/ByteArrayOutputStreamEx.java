/*
 * Extends ByteArrayOutputStream to expose its internal buffer and to copy the written bytes into a
 * caller-supplied array when that array is big enough.
 */
package com.lansavia.file;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamEx extends ByteArrayOutputStream {

    public ByteArrayOutputStreamEx() {
        super();
    }

    public ByteArrayOutputStreamEx(int size) {
        super(size);
    }

    /**
     * Returns the live backing array, not a copy, and only its first size() bytes hold written
     * data.
     */
    public byte[] buffer() {
        return this.buf;
    }

    // b 足够大时复用 b，否则新建数组
    public synchronized ByteArray writeTo(byte[] b) {
        ByteArray arr = new ByteArray();
        if (b != null && b.length >= this.count) {
            arr.data = b;
        } else {
            arr.data = new byte[this.count];
        }
        arr.length = this.count;
        System.arraycopy(this.buf, 0, arr.data, 0, this.count);
        return arr;
    }


}
