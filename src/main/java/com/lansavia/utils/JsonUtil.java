/*
 * Converts objects to JSON strings and back with Jackson, and reads and writes typed values in
 * org.json JSONObject instances. toJSONString handles org.json types directly, builds arrays and
 * objects for Iterable, Object[] and Map by hand while recursing on each element, and hands any
 * other value to a fresh ObjectMapper. The opt methods turn a JSONObject entry that may be a
 * number or a string into the requested type, returning null for a missing or empty value.
 * Failures are printed and become "" or null.
 */
package com.lansavia.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json通用工具类，转换json字符串<br>
 * 1、传入bean（Object）<br>
 * 2、传入bean（Object）数组<br>
 * 3、传入字符串（String），输出bean
 *
 */
public class JsonUtil {

   /**
    * Object转换成json字符串
    * @param bean
    * @return
    */
   public static String toJSONString(Object bean) {
      // A null bean gives an empty string, not the JSON literal null.
      if (bean == null) {
         return "";
      }
      //1、json类型或列表类型
      if (bean instanceof JSONObject) {
         return bean.toString();
      }
      else if (bean instanceof JSONArray) {
         return bean.toString();
      }
      else if (bean instanceof Iterable<?>) {
         // Null elements are skipped, and sb.length() > 1 means an element already follows the
         // '[', so a comma goes only between elements: a list of 1, null, 2 becomes [1,2].
         StringBuilder sb = new StringBuilder();
         sb.append('[');
         for (Object o : (Iterable<?>)bean) {
            if (o == null) {
               continue;
            }
            if (sb.length() > 1) {
               sb.append(',');
            }
            sb.append(toJSONString(o));
         }
         sb.append(']');
         return sb.toString();
      }

      //2、其它对象转换成json
      ObjectMapper om = new ObjectMapper();
      // Each call builds a new ObjectMapper, so these settings do not carry over to other calls,
      // and Date values are written as epoch milliseconds.
      om.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
      om.disable(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS);//设置日期序列化为时间戳1970-1-1到现在的毫秒
      
      //map
      if (bean instanceof Map<?, ?>) {
         StringBuilder sb = new StringBuilder();
         sb.append('{');
         // The map is written by hand so that each value passes through toJSONString again, giving
         // nested lists and maps the same treatment.
         Set<?> set = ((Map<?, ?>) bean).entrySet();
         for (Iterator<?> it = set.iterator(); it.hasNext();) {
            Map.Entry<?, ?> entry = ((Map.Entry<?, ?>) it.next());
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key are dropped.
            if (key == null) {
               continue;
            }
            try {
               // Keys are written as quoted strings, a number key too.
               String k = om.writeValueAsString(key.toString());
               if (sb.length() > 1) {
                  sb.append(',');
               }
               // A null value is written as the JSON literal null.
               sb.append(k).append(':').append(value == null ? "null" : toJSONString(value));
            } catch (JsonProcessingException e) {
               // A key that fails to serialize is printed and skipped, and the rest of the map is
               // still written.
               e.printStackTrace();
            }
         }
         sb.append('}');
         return sb.toString();
      }
      
      try {
         // Any other object, including a String or a Number, goes to Jackson, so a String comes
         // back quoted.
         return om.writeValueAsString(bean);
      } catch (JsonProcessingException e) {
         e.printStackTrace();
      }
      return "";
   }
   
   /**
    * Object对象数组转换成json字符串
    * @param beans
    * @return
    */
   public static String toJSONString(Object[] beans) {
      // null gives "", an empty array gives "[]", and null elements are skipped as in the Iterable
      // branch.
      if (beans == null) {
         return "";
      }
      if (beans.length == 0) {
         return "[]";
      }
      StringBuilder sb = new StringBuilder();
      sb.append('[');
      for (Object o : beans) {
         if (o == null) {
            continue;
         }
         if (sb.length() > 1) {
            sb.append(',');
         }
         sb.append(toJSONString(o));
      }
      sb.append(']');
      return sb.toString();
   }
   
   /**
    * 将json字符串转换成bean
    * @param <T>
    * @param content
    * @param clazz
    * @return
    */
   public static <T> T toJSONBean(String content, Class<T> clazz) {
      // Empty content or a null class gives null without parsing.
      if (StringUtil.isEmpty(content) || clazz == null) {
         return null;
      }
      ObjectMapper om = new ObjectMapper();
      // JSON fields with no matching property in clazz are ignored instead of failing the read;
      // any other parse failure is printed and yields null.
      om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
      try {
         return om.readValue(content, clazz);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * 处理double科学计数法
    * @param d
    * @return
    */
   public static BigDecimal convert(Double d) {
      // Turns a double into a BigDecimal so that JSONObject does not write it in scientific
      // notation; the digit limits are passed on to NumberUtil.
      return NumberUtil.toBigDecimal(d, 40, 4);//最多包含40位，precision=4时如: 0.001234
   }

   /**
    * 处理float科学计数法
    * @param f
    * @return
    */
   public static BigDecimal convert(Float f) {
      return NumberUtil.toBigDecimal(f, 20, 4);//最多包含20位，precision=4时如: 0.001234
   }
   
   /**
    * JSONObject添加元素，double/float转换为BigDecimal，日期转换为字符串，其它直接添加
    * @param obj JSONObject
    * @param key key
    * @param value value
    */
   public static void put(JSONObject obj, String key, Object value) {
      // A null value goes straight to JSONObject.put, which in org.json removes the key.
      if (value == null) {//null
         obj.put(key, value);
      }
      else if (value instanceof Double) {//double
         obj.put(key, convert((Double)value));
      }
      else if (value instanceof Float) {//float
         obj.put(key, convert((Float)value));
      }
      else if (value instanceof Date) {//date
         // Dates are stored as strings from DateUtil.toLocalYMDHMS, not as the timestamps
         // toJSONString writes.
         obj.put(key, DateUtil.toLocalYMDHMS(((Date)value)));
      }
      else {//直接添加
         obj.put(key, value);
      }
   }
   
   public static String optString(JSONObject obj, String key) {
      Object v = obj.opt(key);
      // Any non-null value is returned in its toString form, so numbers come back as text.
      return v != null ? v.toString() : null;
   }
   
   public static Integer optInteger(JSONObject obj, String key) {
      Object v = obj.opt(key);
      if (v == null) {
         return null;
      }
      if (v instanceof Number) {
         // A number is narrowed with intValue, so 3.9 becomes 3; a value that is not a number is
         // parsed from its text by NumberUtil.
         return ((Number)v).intValue();
      }
      String s = v.toString();
      if (s.isEmpty()) {
         return null;
      }
      return NumberUtil.parseInt(s);
   }
   
   public static Long optLong(JSONObject obj, String key) {
      Object v = obj.opt(key);
      if (v == null) {
         return null;
      }
      if (v instanceof Number) {
         return ((Number)v).longValue();
      }
      String s = v.toString();
      if (s.isEmpty()) {
         return null;
      }
      return NumberUtil.parseLong(s);
   }
   
   public static Double optDouble(JSONObject obj, String key) {
      Object v = obj.opt(key);
      if (v == null) {
         return null;
      }
      if (v instanceof Number) {
         return ((Number)v).doubleValue();
      }
      String s = v.toString();
      if (s.isEmpty()) {
         return null;
      }
      return NumberUtil.parseDouble(s);
   }
   
   public static Date optDate(JSONObject obj, String key, String fmt) {
      Object v = obj.opt(key);
      if (v == null) {
         return null;
      }
      if (v instanceof Number) {//数字类型作为long的时间戳
         // A number is taken as milliseconds since 1970-01-01 UTC.
         return new Date(((Number) v).longValue());
      }
      String s = v.toString();
      if (s.isEmpty()) {
         return null;
      }
      // The string counts as a timestamp only if the parsed long prints back identically: "1700"
      // gives new Date(1700), while "007" or "12:30" fails the comparison and is handed to fmt.
      long ll = NumberUtil.parseLong(s);//纯数字作为时间戳处理
      if (s.equals(String.valueOf(ll))) {
         return new Date(ll);
      }
      if (fmt != null) {
         // A new SimpleDateFormat is built on every call, in the default time zone; text that does
         // not match fmt, or a null fmt, gives null.
         SimpleDateFormat sdf = new SimpleDateFormat(fmt);
         try {
            return sdf.parse(s);
         } catch (ParseException e) {
         }
      }
      return null;
   }
}
