package com.lansavia.utils.trie;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public interface ITrie<T> {

	/**
	 * 匹配完整的关键词
	 * @param str
	 * @return true if str is a whole keyword, neither sub-string nor longer.
	 */
	boolean isAWholeKeyword(String str);
	
	/**
	 * 匹配line的第一个(start最小者)最长关键词(即longest keyword, 相当于从begin=0开始搜索)，匹配不到则返回null。
	 * @param line
	 * @return LongestKeyword if found, or null.
	 */
	LongestKeyword<T> matchFirstLongestKeyword(String line);
	
	/**
	 * 从begin开始，匹配第一个最长关键词(即longest keyword)，匹配不到则返回null。<br>
	 * 即从line.begin开始，找到第一个能匹配的最长关键词。
	 * @param line
	 * @param begin
	 * @return LongestKeyword if found, or null.
	 */
	LongestKeyword<T> matchFirstLongestKeyword(String line, int begin);

	/**
	 * 将string里所有能找到的最长关键词都列出来。（从start=0开始往后搜索，一步一步还原所有关键词）
	 */
	LinkedList<LongestKeyword<T>> matchAllLongestKeywords(String line);
	
	/**
	 * 从begin开始往后，将string里所有能找到的最长关键词都列出来。（从start=begin开始往后搜索，一步一步还原所有关键词）
	 */
	LinkedList<LongestKeyword<T>> matchAllLongestKeywords(String line, int begin);
	
	/**
	 * Counts each distinct longest keyword found scanning left to right without overlap, keyed by
	 * keyword text in first-seen order.
	 */
	LinkedHashMap<String, KCount<T>> matchLongestKeywords(String str);
	
	LinkedHashMap<String, KCount<T>> matchLongestKeywords(String line, int begin);
	
	/**
	 * LongestKeyword表示最长关键词的节点。
	 */
	static class LongestKeyword<T> {
		
		/** 搜索到的最长关键词，如果未找到则为null。 */ 
		public String str;
		
		/** 关键词在line中的起始位置 */ 
		public int start;
		
		/** 关键词在line中的结束位置（不含） */
		public int end;
		
		/** 最长关键词对应的用户内容。 */
		public T data;
	}
	
	/**
	 * Hit count and user data for one keyword, as returned by matchLongestKeywords.
	 */
	static class KCount<T> {
		
		/** 命中计数 */
		public int count;
		
		/** 关键词对应的用户内容。 */
		public T data;
	}
}
