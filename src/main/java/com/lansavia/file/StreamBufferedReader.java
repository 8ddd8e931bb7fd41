/*
 * Wraps a caller's InputStream in an InputStreamReader and a BufferedReader with the chosen
 * charset, and builds this chain in the constructor. readLine, ready and getReader answer null or
 * false when no chain exists, and I/O errors are printed rather than thrown. close() hands both
 * reader layers and the original stream to SafeUtil.close, top layer first. The fields are not
 * nulled afterwards.
 */
package com.lansavia.file;

import com.lansavia.utils.SafeUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StreamBufferedReader implements Closeable {

    private Charset charset = null;
    private InputStream stream_input = null;
    private InputStreamReader stream_input_reader = null;
    private BufferedReader stream_buffered_reader = null;

    public StreamBufferedReader(InputStream input) {
        this.charset = Charset.defaultCharset();
        this.stream_input = input;
        this._open();
    }

    public StreamBufferedReader(InputStream input, String charsetName) {
        // An unknown charset name makes the constructor throw before _open runs.
        this.charset = Charset.forName(charsetName);
        this.stream_input = input;
        this._open();
    }

    public StreamBufferedReader(InputStream input, Charset charset) {
        this.charset = charset;
        this.stream_input = input;
        this._open();
    }

    private boolean _open() {
        if (this.stream_buffered_reader != null) return true;  // 已经开启

        // A null input leaves every reader field null instead of throwing.
        if (this.stream_input != null) {
            try {
                this.stream_input_reader = new InputStreamReader(this.stream_input, this.charset);
                this.stream_buffered_reader = new BufferedReader(this.stream_input_reader);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                this.close();
                return false;
            }
        }
        return false;
    }

    public boolean ready() {
        try {
            return (this.stream_buffered_reader != null) && this.stream_buffered_reader.ready();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void close() {
        SafeUtil.close(this.stream_buffered_reader);
        SafeUtil.close(this.stream_input_reader);
        SafeUtil.close(this.stream_input);
    }

    public BufferedReader getReader() {
        return this.stream_buffered_reader;
    }

    /**
     * Null stands for end of stream, a missing chain or a read error alike.
     */
    public String readLine() {
        if (this.stream_buffered_reader != null) {
            try {
                return this.stream_buffered_reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
