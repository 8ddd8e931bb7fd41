/*
 * Static helpers that read a whole file or stream into a byte array or String, write a byte range
 * to a file, and copy or move files. I/O failures are swallowed and reported as null or false.
 * Reads size their buffers from available() and can stop at a byte limit. A move renames the file
 * when FileSystemUtil.getPartitionFile maps both paths to the same file; otherwise it copies and
 * then deletes the source.
 */
package com.lansavia.file;

import com.lansavia.utils.FileSystemUtil;
import com.lansavia.utils.SafeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtil {

    public static byte[] getData(File file) {
        return getData(file, -1);
    }

    public static byte[] getData(File file, int maxLength) {
        // Missing, empty or non-regular files give null rather than an empty array.
        if (file.exists() && file.isFile() && (file.length() > 0)) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                return getData(fin, maxLength);
            } catch (IOException e) {
            } finally {
                SafeUtil.close(fin);
            }
        }
        return null;
    }

    public static byte[] getData(InputStream input) {
        return getData(input, -1);
    }

    /**
     * A maxLength below zero means no limit, and zero returns null at once.
     */
    public static byte[] getData(InputStream input, int maxLength) {
        if (maxLength == 0)
            return null;
        try {
            int flen = input.available();
            // When available() already covers the limit, a single read into a maxLength array is
            // used.
            if ((maxLength > 0) && (flen >= maxLength)) {
                byte[] b = new byte[maxLength];
                input.read(b);
                return b;
            }
            // An available() of 0 gives no size, so an 8K chunk is used instead.
            if (flen == 0)
                flen = 8192;   // 8K
            byte[] b = new byte[flen];
            ByteArrayOutputStream ba = new ByteArrayOutputStream((maxLength > 0) ? maxLength : flen);
            int c;

            // The limit is checked before each read, so the result can go past maxLength by up to
            // one chunk. For example, maxLength 10000 with 8192-byte chunks allows a second read,
            // giving up to 16384 bytes.
            while ((maxLength < 0) || (ba.size() < maxLength)) {
                c = input.read(b);
                // A read of 0 or -1 ends the loop and is treated as end of stream.
                if (c <= 0)
                    break;
                ba.write(b, 0, c);
            }
            return ba.toByteArray();
        } catch (IOException e) {
        }

        return null;
    }

    public static String getString(File file, Charset charset) {
        byte[] b = getData(file, -1);
        // An empty result gives null, just as a failed read does, rather than an empty String.
        if ((b != null) && (b.length > 0)) {
            return new String(b, charset);
        }
        return null;
    }

    public static String getString(InputStream input, Charset charset) {
        byte[] b = getData(input, -1);
        if ((b != null) && (b.length > 0)) {
            return new String(b, charset);
        }
        return null;
    }

    public static boolean saveData(File file, byte[] b) {
        if (b != null)
            return saveData(file, b, 0, b.length);
        return saveData(file, null, 0, 0);
    }

    public static boolean saveData(File file, byte[] b, int offset, int length) {
        FileOutputStream fout = null;
        try {
            // FileOutputStream creates or truncates the file, so a null or empty b leaves an empty
            // file and still returns true.
            fout = new FileOutputStream(file);
            if ((b != null) && (length > 0)) {
                fout.write(b, offset, length);
            }
            fout.flush();
            return true;
        } catch (IOException e) {
        } finally {
            SafeUtil.close(fout);
        }
        return false;
    }

    public static boolean copyFile(File src, File dest) {
        // Refuses when the source is not a regular file or when a regular file already exists at
        // dest.
        if (!src.isFile() || dest.isFile())
            return false;
        if (src.equals(dest))
            return true;
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dest);
            // The copy length is fixed from available() at open time, and the loop writes chunks
            // until that count is used up.
            int left = fin.available();
            if (left > 0) {
                byte[] buf = new byte[Math.min(8192, left)];   // 8K
                int len;
                while (left > 0) {
                    len = fin.read(buf);
                    fout.write(buf, 0, len);
                    left -= len;
                }
            }
            fout.flush();
            return true;
        } catch (Exception e) {
        } finally {
            SafeUtil.close(fin);
            SafeUtil.close(fout);
        }
        return false;
    }

    public static boolean moveFile(File src, File dest) {
        if (!src.isFile() || dest.isFile())
            return false;
        if (src.equals(dest))
            return true;
        // Equal partition files are taken to mean one filesystem, where renameTo can move the file
        // without copying.
        File r1 = FileSystemUtil.getPartitionFile(src);
        File r2 = FileSystemUtil.getPartitionFile(dest);
        if (r1.equals(r2)) {
            return src.renameTo(dest);
        } else {
            if (copyFile(src, dest)) {
                src.delete();   // 删除失败也无所谓
                return true;
            }
        }
        return false;
    }

}
