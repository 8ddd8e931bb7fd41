/*
 * Computes MD5 digests of byte arrays or strings, returning either the raw digest bytes or a hex
 * string from HexUtil. Each call gets its own MessageDigest, so no state is shared between calls.
 */
package com.lansavia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
   
   /**
    * An MD5 digest is 16 bytes long, which is the length of every array digest returns.
    */
   public static final int HASHCODE_LEN = 16;

   /**
    * 获取数据md5值
    * @param data
    * @return
    */
   public static byte[] digest(byte[] data) {
      try {
         // getInstance returns a new MessageDigest each time, and the catch returns null only if
         // the runtime offers no MD5.
         MessageDigest digest = MessageDigest.getInstance("MD5");
         return digest.digest(data);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return null;
   }
   
   /**
    * 获取md5值
    * @param s
    * @return
    */
   public static byte[] digest(String s) {
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         // Strings are hashed through their bytes in the CharsetUtil.UTF8 encoding.
         return digest.digest(s.getBytes(CharsetUtil.UTF8));
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return null;
   }
   
   /**
    * 获取数据hash值
    * @param data
    * @return
    */
   public static String digestToHex(byte[] data) {
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         byte[] b = digest.digest(data);
         // The hex text is produced by HexUtil.toHexString from the digest bytes.
         return HexUtil.toHexString(b);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return null;
   }
   
   /**
    * 获取数据hash值
    * @param s
    * @return
    */
   public static String digestToHex(String s) {
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         byte[] b = digest.digest(s.getBytes(CharsetUtil.UTF8));
         return HexUtil.toHexString(b);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return null;
   }
   
}
