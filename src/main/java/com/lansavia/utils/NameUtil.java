package com.lansavia.utils;

/**
 * Returns null or empty input unchanged.
 */
public class NameUtil {

   /**
    * 获取字符串最后一个分割符之后的部分
    * @param s
    * @param separator 分割符
    * @param withSeparator 结果是否带分割符
    * @return
    */
   public static String getLastName(String s, char separator, boolean withSeparator) {
      if (s == null || s.isEmpty()) {
         return s;
      }
      // With separator '/' and input "a/b/c", the result is "c", or "/c" with withSeparator;
      // without a separator the whole string comes back.
      int pos = s.lastIndexOf(separator);
      if (pos >= 0) {
         if (withSeparator) {
            return s.substring(pos);//带分割符
         }
         return s.substring(pos + 1);
      } else {
         return s;
      }
   }
}
