/*
 * Wraps a File and a charset in a BufferedReader chain that is opened on demand for reading text
 * line by line. The constructors only record the file and charset. open() builds the
 * FileInputStream, InputStreamReader and BufferedReader, and until it succeeds readLine, ready and
 * getReader return null or false. close() releases the three layers from the top down and nulls
 * them, so open() can be called again afterwards. I/O errors are printed and turned into null or
 * false instead of being thrown.
 */
package com.lansavia.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileBufferedReader implements AutoCloseable {

    private File file = null;
    private Charset charset = null;
    private FileInputStream file_input = null;
    private InputStreamReader file_input_reader = null;
    private BufferedReader file_buffered_reader = null;

    public FileBufferedReader(String fileName) {
        this.file = new File(fileName);
        this.charset = Charset.defaultCharset();
    }

    public FileBufferedReader(String fileName, String charsetName) {
        this.file = new File(fileName);
        // Charset.forName throws here for an unknown or illegal name, before any file is touched.
        this.charset = Charset.forName(charsetName);
    }

    public FileBufferedReader(String fileName, Charset charset) {
        this.file = new File(fileName);
        this.charset = charset;
    }

    public FileBufferedReader(File file) {
        this.file = file;
        this.charset = Charset.defaultCharset();
    }

    public FileBufferedReader(File file, String charsetName) {
        this.file = file;
        this.charset = Charset.forName(charsetName);
    }

    public FileBufferedReader(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    public boolean open() {
        // Repeated calls return true without opening a second stream.
        if (this.file_buffered_reader != null) return true;  // 已经开启

        // Returns false without an exception when the path is missing or is a directory.
        if (this.file.isFile()) {
            try {
                this.file_input = new FileInputStream(this.file);
                this.file_input_reader = new InputStreamReader(this.file_input, this.charset);
                this.file_buffered_reader = new BufferedReader(this.file_input_reader);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // On a failure partway through, close() releases whichever layers were already
                // created.
                this.close();
                return false;
            }
        }
        return false;
    }

    public boolean ready() {
        try {
            return (this.file_buffered_reader != null) && this.file_buffered_reader.ready();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void close() {
        // Each layer is closed and nulled on its own, and its IOException is ignored, so a failing
        // close still lets the remaining layers be closed.
        if (this.file_buffered_reader != null) {
            try {
                this.file_buffered_reader.close();
            } catch (IOException e) {}
            this.file_buffered_reader = null;
        }
        if (this.file_input_reader != null) {
            try {
                this.file_input_reader.close();
            } catch (IOException e) {}
            this.file_input_reader = null;
        }
        if (this.file_input != null) {
            try {
                this.file_input.close();
            } catch (IOException e) {}
            this.file_input = null;
        }
    }

    public BufferedReader getReader() {
        return this.file_buffered_reader;
    }

    /**
     * Returns null at end of file, and also when the reader is not open or the read fails.
     */
    public String readLine() {
        if (this.file_buffered_reader != null) {
            try {
                return this.file_buffered_reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
