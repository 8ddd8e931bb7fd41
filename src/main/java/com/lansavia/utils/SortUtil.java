/*
 * Sorts map entries by their numeric values, either into a list or into an insertion-ordered
 * LinkedHashMap. CcEntryNumber puts null values last in both directions and orders the other
 * values by their own compareTo, reversing the arguments for descending order.
 */
package com.lansavia.utils;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SortUtil
{
	public static class CcEntryNumber<K,V extends Number> implements Comparator<Entry<K,V>>
	{
		private boolean _asc = true;
		public CcEntryNumber() { }
		public CcEntryNumber(boolean asc) { _asc = asc; }
		@SuppressWarnings("unchecked")
		@Override
		public int compare(Entry<K, V> e0, Entry<K, V> e1)
		{
			Number v0 = e0.getValue();
			Number v1 = e1.getValue();
			if(v0==null && v1==null) return 0;
			// Nulls are checked before the direction, so they sort after every non-null value
			// whether ascending or descending.
			if(v0==null) return 1;
			if(v1==null) return -1;
			if(v0 instanceof Comparable) {
				if(_asc) return ((Comparable<Number>) v0).compareTo(v1);
				else return ((Comparable<Number>) v1).compareTo(v0);
			}
			else return 0;
		}
	}
	
	public static <K, V extends Number> List<Entry<K,V>> sortMap(
			Map<K, V> map, boolean asc)
	{
		// A null or empty map yields null, not an empty list.
		if(map==null || map.size()==0) return null;
		List<Entry<K,V>> list = new LinkedList<Entry<K,V>>(map.entrySet());
		// List.sort is stable, so entries with equal values keep the map's iteration order.
		list.sort(new CcEntryNumber<K,V>(asc));
		return list;
	}

	public static <K, V extends Number> Map<K, V> sortMap2(
			Map<K, V> map, boolean asc)
	{
		List<Entry<K,V>> list = sortMap(map, asc);
		// For a null or empty map, the same reference is returned.
		if(list==null) return map;
		LinkedHashMap<K, V> map2 = new LinkedHashMap<K, V>();
		for(Entry<K,V> e : list) {
			map2.put(e.getKey(), e.getValue());
		}
		return map2;
	}
}
