/*
 * Pairs a byte array with a count of how many leading bytes are in use, so a larger reused buffer
 * can hold shorter content. Equality and hashing look only at the first length bytes, never past
 * them.
 */
package com.lansavia.file;

public class ByteArray {
    public byte[] data;
    public int length;

    public ByteArray() {
        this.data = null;
        this.length = 0;
    }

    public ByteArray(byte[] b) {
        this.data = b;
        this.length = b != null ? b.length : 0;
    }

    /**
     * len is stored as given, so callers must keep it within b.length, because hashCode and equals
     * read data[0] through data[len-1].
     */
    public ByteArray(byte[] b, int len) {
        this.data = b;
        this.length = len;
    }

    public boolean isEmpty() {
        return this.data == null || this.length == 0;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i=this.length-1; i>=0; --i) {
            h = 31 * h + this.data[i];
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ByteArray)) return false;

        ByteArray that = (ByteArray)obj;
        if (this.length != that.length) return false;

        for (int i=this.length-1; i>=0; --i) {
            if (this.data[i] != that.data[i]) return false;
        }

        return true;
    }

}
