/*
 * Splits a byte stream into lines on '\n' and returns each line's bytes without that newline; a
 * '\r' before it is kept. Both readLine variants share one read buffer whose unread window is
 * marked by pos and length, and they refill it from the stream whenever no newline is left. A line
 * that spans refills is gathered in the reused out_temp stream. The end of input is judged from
 * available() rather than from read returning -1, and the byte[] variant copies into the caller's
 * array when that array is large enough.
 */
package com.lansavia.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ByteFileBufferedReader {

    /**
     * Replaced only when a constructor gets a bufferLen above 4096, so smaller values keep 8192.
     */
    private int buffer_len = 8192;   // 8K缓冲，

    private InputStream in = null;
    private byte[] buf_current = null;
    private int length = 0;
    /**
     * pos and length bound the unread part of buf_current: the bytes from pos up to length-1 are
     * still pending.
     */
    private int pos = -1;
    ByteArrayOutputStreamEx out_temp = null;

    public ByteFileBufferedReader(File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }

    public ByteFileBufferedReader(File file, int bufferLen) throws FileNotFoundException {
        this(new FileInputStream(file), bufferLen);
    }

    public ByteFileBufferedReader(InputStream input) {
        this.in = input;
    }

    public ByteFileBufferedReader(InputStream input, int bufferLen) {
        this.in = input;
        if (bufferLen > 4096) {
            this.buffer_len = bufferLen;
        }
    }

    public byte[] readLine() throws IOException {
        // On the first call the buffer is allocated and filled, and the method returns null when
        // the stream reports nothing available.
        if (this.buf_current==null) {
            if (in.available() <= 0) {
                return null;
            }
            this.buf_current = new byte[this.buffer_len];
            this.length = in.read(this.buf_current);
            this.pos = 0;
        }

        int pos_n = _getLfPos();
        if (pos_n >= 0) {
            // Example: with pos at 0 and a newline at index 5, the line is 5 bytes long and pos
            // moves to 6, just past the newline.
            int ll = pos_n - pos;
            byte[] data = new byte[ll];
            System.arraycopy(this.buf_current, pos, data, 0, ll);
            this.pos = pos_n + 1;
            return data;
        } else if (buf_current==null) {
            return null;
        } else if (in.available()==0) {
            if (pos >= length) {
                return null;
            }
            // 最后一行没有换行符
            byte[] data = new byte[length-pos];
            System.arraycopy(this.buf_current, pos, data, 0, length-pos);
            this.pos = length;
            return data;
        }

        // out_temp is kept across calls and reset, so each spanning line starts empty while the
        // stream's internal array is reused.
        if (out_temp == null) {
            out_temp = new ByteArrayOutputStreamEx(this.buffer_len);
        } else {
            out_temp.reset();
        }

        while (pos_n < 0) {//一定要循环，防止匹配的结尾在不同的buff里。
            out_temp.write(buf_current, pos, length-pos);
            if (in.available() <= 0) {       // 已经无效了，不用再读了
                // Clearing buf_current sends the next call down the first-call path, which returns
                // null when nothing is available.
                this.buf_current = null;
                this.length = 0;
                this.pos = 0;
                return out_temp.toByteArray();
            }
            this.length = in.read(this.buf_current);
            this.pos = 0;
            pos_n = _getLfPos();
        }
        // The bytes before the newline in the refilled buffer complete the line, and pos skips the
        // newline itself.
        out_temp.write(buf_current, pos, pos_n-pos);
        this.pos = pos_n + 1;
        return out_temp.toByteArray();
    }

    /**
     * Splits lines the same way as readLine(), but writes the result into buf when buf is large
     * enough. The returned length, not buf.length, marks where the line ends.
     */
    public ByteArray readLine(byte[] buf) throws IOException {
        if (this.buf_current==null) {
            if (in.available() <= 0) {
                return null;
            }
            this.buf_current = new byte[this.buffer_len];
            this.length = in.read(this.buf_current);
            this.pos = 0;
        }

        int pos_n = _getLfPos();
        if (pos_n >= 0) {
            int ll = pos_n - pos;
            ByteArray arr = new ByteArray();
            if (buf != null && buf.length >= ll) {
                arr.data = buf;
            } else {
                arr.data = new byte[ll];
            }
            arr.length = ll;
            System.arraycopy(this.buf_current, pos, arr.data, 0, ll);
            this.pos = pos_n + 1;
            return arr;
        } else if (buf_current==null) {
            return null;
        } else if (in.available()==0) {
            if (pos >= length) {
                return null;
            }
            // 最后一行没有换行符
            int ll = length - pos;
            ByteArray arr = new ByteArray((buf != null && buf.length >= ll) ? buf : new byte[ll], ll);
            System.arraycopy(this.buf_current, pos, arr.data, 0, ll);
            this.pos = length;
            return arr;
        }

        if (out_temp == null) {
            out_temp = new ByteArrayOutputStreamEx(this.buffer_len);
        } else {
            out_temp.reset();
        }

        while (pos_n < 0) {//一定要循环，防止匹配的结尾在不同的buff里。
            out_temp.write(buf_current, pos, length-pos);
            if (in.available() <= 0) {       // 已经无效了，不用再读了
                this.buf_current = null;
                this.length = 0;
                this.pos = 0;
                return out_temp.writeTo(buf);
            }
            this.length = in.read(this.buf_current);
            this.pos = 0;
            pos_n = _getLfPos();
        }
        out_temp.write(buf_current, pos, pos_n-pos);
        this.pos = pos_n + 1;
        return out_temp.writeTo(buf);
    }

    // 在当前缓冲中查找换行符
    protected int _getLfPos() throws IOException {
        // Scans only from pos to length, so bytes that were already returned are never matched
        // again.
        for (int i=pos; i<length; ++i) {
            if (this.buf_current[i]=='\n') return i;
        }
        return -1;
    }

    /**
     * Drops the buffer and closes the stream. A second call finds in null and closes nothing.
     */
    public void close() throws IOException {
        this.buf_current = null;
        this.length = 0;
        this.pos = -1;
        if (this.in != null) {
            this.in.close();
            this.in = null;
        }
    }

}
