/*
 * Compresses and decompresses gzip data between byte arrays, streams and files using
 * GZIPOutputStream and GZIPInputStream, and checks the two-byte gzip header. The String and
 * whole-array overloads funnel into the offset/length versions, and the File overloads open
 * streams and delegate to the stream versions. Failures are printed and reported as null or false
 * rather than thrown.
 */
package com.lansavia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip解压缩
 *
 */
public class GZipUtil {

   /**
    * gzip压缩<br>
    * 把字符串压缩，再转换成byte[]输出，UTF-8编码
    * @param str
    * @return
    */
   public static byte[] zip(String str) {
      // The string is encoded as UTF-8 before compression, so decoding the unzip result as UTF-8
      // restores it.
      return zip(str.getBytes(StandardCharsets.UTF_8));
   }
   
   /**
    * gzip压缩
    * @param data
    * @return
    */
   public static byte[] zip(byte[] data) {
      return zip(data, 0, data.length);
   }

   /**
    * gzip压缩
    * @param data
    * @param offset
    * @param length
    * @return
    */
   public static byte[] zip(byte[] data, int offset, int length) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GZIPOutputStream zip = null;
      try {
         zip = new GZIPOutputStream(out);
         // finish writes the gzip trailer into out, and toByteArray must come after it or the
         // output would be cut short.
         zip.write(data, offset, length);
         zip.finish();
         return out.toByteArray();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            zip.close();
         } catch (IOException e) {
         }
      }
      // Reached only when an IOException was caught.
      return null;
   }
   
   /**
    * gzip压缩
    * @param src 数据源
    * @param dest 目标
    * @return 是否成功
    */
   public static boolean zip(InputStream src, OutputStream dest) {
      GZIPOutputStream zip = null;
      try {
         zip = new GZIPOutputStream(dest);
         // Copies in 4096-byte chunks until read returns 0 or -1.
         byte[] b = new byte[4096];
         int len;
         while ((len = src.read(b)) > 0) {
            zip.write(b, 0, len);
         }
         zip.finish();
         dest.flush();
         return true;
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            // Closing the GZIPOutputStream also closes dest, so the caller's output stream cannot
            // be written afterwards.
            zip.close();
         } catch (IOException e) {
         }
      }
      return false;
   }
   
   /**
    * gzip压缩
    * @param src 数据源
    * @param dest 目标
    * @return 是否成功
    */
   public static boolean zip(File src, File dest) {
      InputStream fin = null;
      OutputStream fout = null;
      // fail is set only when opening a stream throws, and then an empty destination file left
      // behind is deleted; a failure inside the stream copy returns false without this cleanup.
      boolean fail = false;
      try {
         fin = new FileInputStream(src);
         fout = new FileOutputStream(dest);
         // The finally block still runs after this return and closes both streams; closing fout
         // again after zip has closed it has no further effect.
         return zip(fin, fout);
      } catch (IOException e) {
         fail = true;
         e.printStackTrace();
      } finally {
         if (fin != null) {
            try {
               fin.close();
            } catch (IOException e) {
            }
         }
         if (fout != null) {
            try {
               fout.close();
            } catch (IOException e) {
            }
         }
         if (fail && dest.exists() && dest.length() == 0) {
            dest.delete();
         }
      }
      return false;
   }

   /**
    * gunzip解压
    * @param data
    * @return
    */
   public static byte[] unzip(byte[] data) {
      return unzip(data, 0, data.length);
   }
   
   /**
    * gunzip解压
    * @param data
    * @param offset
    * @param length
    * @return
    */
   public static byte[] unzip(byte[] data, int offset, int length) {
      ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GZIPInputStream unzip = null;
      try {
         unzip = new GZIPInputStream(in);
         // available on a GZIPInputStream reports 0 once the end of the data has been reached, and
         // in that case an empty array is returned.
         if (unzip.available() > 0) {
            byte[] b = new byte[4096];
            int len;
            while ((len = unzip.read(b)) > 0) {
               out.write(b, 0, len);
            }
         }
         // An empty array means nothing was decompressed, while null means an IOException such as
         // a corrupt header.
         return out.toByteArray();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (unzip != null) {
               unzip.close();
            }
         } catch (IOException e) {
         }
      }
      return null;
   }
   
   /**
    * gunzip解压
    * @param src 源
    * @param dest 目标
    * @return
    */
   public static boolean unzip(InputStream src, OutputStream dest) {
      GZIPInputStream unzip = null;
      try {
         // The constructor reads the gzip header, so input that is not gzip fails here and the
         // method returns false.
         unzip = new GZIPInputStream(src);
         if (unzip.available() > 0) {
            byte[] b = new byte[4096];
            int len;
            while ((len = unzip.read(b)) > 0) {
               dest.write(b, 0, len);
            }
            dest.flush();
         }
         return true;
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (unzip != null) {
               // Closing the GZIPInputStream also closes src.
               unzip.close();
            }
         } catch (IOException e) {
         }
      }
      return false;
   }
   
   /**
    * 解压gzip数据
    * @param src
    * @param dest
    * @return
    */
   public static boolean unzip(File src, File dest) {
      InputStream fin = null;
      OutputStream fout = null;
      boolean fail = false;
      try {
         fin = new FileInputStream(src);
         fout = new FileOutputStream(dest);
         return unzip(fin, fout);
      } catch (IOException e) {
         fail = true;
         e.printStackTrace();
      } finally {
         if (fin != null) {
            try {
               fin.close();
            } catch (IOException e) {
            }
         }
         if (fout != null) {
            try {
               fout.close();
            } catch (IOException e) {
            }
         }
         // Same cleanup as zip(File, File): only a zero-length destination left after an open
         // failure is removed.
         if (fail && dest.exists() && dest.length() == 0) {
            dest.delete();
         }
      }
      return false;
   }
   
   /**
    * 判断是否gzip格式
    * @param data
    * @return
    */
   public static boolean isGzipFormat(byte[] data) {
      // At least three bytes are required, so an array holding only the two header bytes returns
      // false.
      if (data == null || data.length <= 2) {
         return false;
      }
      // readUShort puts data[1] in the high byte, so the gzip header bytes 0x1f, 0x8b form 0x8b1f,
      // the value of GZIP_MAGIC.
      int h = readUShort(data[0], data[1]);//2个字节转换为整数
      return h == GZIPInputStream.GZIP_MAGIC;
   }
   
   /**
    * 判断是否gzip格式
    * @param data
    * @param offset
    * @return
    */
   public static boolean isGzipFormat(byte[] data, int offset) {
      // Needs at least three bytes from offset, the same rule as the one-argument form.
      if (data == null || offset < 0 || data.length <= offset+2) {
         return false;
      }
      int h = readUShort(data[offset++], data[offset]);//2个字节转换为整数
      return h == GZIPInputStream.GZIP_MAGIC;
   }
   
   /**
    * 判断是否gzip格式
    * @param data
    * @param offset
    * @param length
    * @return
    */
   public static boolean isGzipFormat(byte[] data, int offset, int length) {
      // length must exceed 2, and the range from offset to offset+length must fit inside data.
      if (data == null || offset < 0 || length <= 2 || data.length < offset+length) {
         return false;
      }
      int h = readUShort(data[offset++], data[offset]);//2个字节转换为整数
      return h == GZIPInputStream.GZIP_MAGIC;
   }
   
   /**
    * 读取unsigned short
    * @param byte1
    * @param byte2
    * @return
    */
   protected static int readUShort(byte byte1, byte byte2) {
      // Little-endian: byte1 is the low byte and byte2 the high byte.
      return Byte.toUnsignedInt(byte2)<<8 | Byte.toUnsignedInt(byte1);
   }
}
