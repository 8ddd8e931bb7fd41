/*
 * Accumulates counters in maps: each putOrAdd stores the value for a new key or adds it to the
 * existing one. putOrAddInt, putOrAddLong and putOrAddDouble merge a whole source map into a
 * destination by calling putOrAdd for each entry. The destination is changed in place and the
 * source is only read.
 */
package com.lansavia.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Map辅助方法
 *
 */
public class MapUtil {

   public static <T> void putOrAdd(Map<T, Integer> map, T key, int v) {
      // A key mapped to null is treated like an absent key and overwritten. For example, {a=2}
      // with putOrAdd(map, a, 3) leaves {a=5}, and sums past Integer.MAX_VALUE wrap to negative.
      Integer n = map.get(key);
      if (n == null) {
         map.put(key, v);
      }
      else {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAdd(Map<T, Integer> map, T key, Integer v) {
      Integer n = map.get(key);
      if (n == null) {
         // For a new key the boxed value is stored as it is, even null; for an existing key a null
         // or zero v leaves the entry unchanged.
         map.put(key, v);
      }
      else if (v != null && v != 0) {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAddInt(Map<T, Integer> dist, Map<T, Integer> src) {
      Iterator<Map.Entry<T, Integer>> it = src.entrySet().iterator();
      Map.Entry<T, Integer> entry;
      while (it.hasNext()) {
         entry = it.next();
         // The boxed value picks the Integer overload, so a null value in src is copied only for a
         // key that dist lacks.
         putOrAdd(dist, entry.getKey(), entry.getValue());
      }
   }
   
   public static <T> void putOrAdd(Map<T, Long> map, T key, long v) {
      Long n = map.get(key);
      if (n == null) {
         map.put(key, v);
      }
      else if (v != 0) {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAdd(Map<T, Long> map, T key, Long v) {
      Long n = map.get(key);
      if (n == null) {
         map.put(key, v);
      }
      else if (v != null && v != 0) {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAddLong(Map<T, Long> dist, Map<T, Long> src) {
      Iterator<Map.Entry<T, Long>> it = src.entrySet().iterator();
      Map.Entry<T, Long> entry;
      while (it.hasNext()) {
         entry = it.next();
         // Merging {a=1, b=2} into {a=5} leaves {a=6, b=2}.
         putOrAdd(dist, entry.getKey(), entry.getValue());
      }
   }
   
   public static <T> void putOrAdd(Map<T, Double> map, T key, double v) {
      Double n = map.get(key);
      if (n == null) {
         map.put(key, v);
      }
      else if (v != 0) {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAdd(Map<T, Double> map, T key, Double v) {
      Double n = map.get(key);
      if (n == null) {
         map.put(key, v);
      }
      else if (v != null && v != 0) {
         map.put(key, n+v);
      }
   }
   
   public static <T> void putOrAddDouble(Map<T, Double> dist, Map<T, Double> src) {
      Iterator<Map.Entry<T, Double>> it = src.entrySet().iterator();
      Map.Entry<T, Double> entry;
      while (it.hasNext()) {
         entry = it.next();
         putOrAdd(dist, entry.getKey(), entry.getValue());
      }
   }
}
