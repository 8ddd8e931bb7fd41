package com.lansavia.utils;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * crc循环冗余校验
 *
 */
public class CRCUtil {

   /**
    * CRC-32校验 (crc32 of zlib)
    * 
    * @param b
    * @return
    */
   public static long crc32(byte[] b) {
      // The java.util.zip CRC32 is the same checksum zlib computes; the result fits in the low 32
      // bits of the long.
      CRC32 crc = new CRC32();
      crc.update(b);
      return crc.getValue();
   }

   /**
    * CRC-32校验 (crc32 of zlib)
    * 
    * @param s
    * @return
    */
   public static long crc32(String s) {
      // Strings are hashed as UTF-8, so the same text gives the same checksum on any platform.
      return crc32(s.getBytes(StandardCharsets.UTF_8));
   }
   
   public static String crc32ToHex(byte[] b) {
      return HexUtil.toHexString4(crc32(b));
   }
   
   public static String crc32ToHex(String s) {
      return HexUtil.toHexString4(crc32(s));
   }
   
}
