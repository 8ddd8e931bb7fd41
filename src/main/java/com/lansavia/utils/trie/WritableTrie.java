/*
 * Holds keywords in a mutable trie of TreeMaps keyed by char code, where each node stores the
 * prefix leading to it and, when a keyword ends there, that keyword's data. addKeyword grows the
 * tree. The matching methods scan a line position by position, look each character up in dictKeys,
 * and let matchSubKeywords descend, so the longest whole keyword starting there is kept in a
 * LongestKeyword. SearchTrie.fromWritableTrie reads dictKeys and TreeNode directly to build its
 * array form.
 */
package com.lansavia.utils.trie;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class WritableTrie<T extends Comparable<T>> implements ITrie<T> {

	/**
	 * subChars stays null until a longer keyword passes through this node.
	 */
	protected static class TreeNode<T> {
		
		/** 从根到本节点的关键词前缀 */
		public String str;
		
		/** true 完整关键型；false 只有部分型**/
		public boolean whole_keyword;
		
		/** 关键词对应的用户内容；重复添加时保留较大者。 */
		public T data;
		
		public TreeMap<Integer, TreeNode<T>> subChars;
	}
	
	protected TreeMap<Integer, TreeNode<T>> dictKeys = new TreeMap<Integer, WritableTrie.TreeNode<T>>();
	
	/**
	 * Walks or creates one node per character and marks only the last character's node as
	 * whole_keyword; an empty keyword adds nothing. Adding a prefix after a longer keyword only
	 * flags the existing inner node.
	 */
	public void addKeyword(String keyword, T data) {
		int len = keyword.length();
		
		TreeMap<Integer, TreeNode<T>> dict = dictKeys;
		TreeNode<T> cnode;
		for (int i = 0; i < len; i ++) {
			Integer c = (int) keyword.charAt(i);
			boolean end = (i == len - 1);
			
			cnode = dict.get(c);
			if (cnode == null) {
				cnode = new TreeNode<T>();	
				cnode.str = keyword.substring(0, i + 1);
				if (end) {
					cnode.whole_keyword = true;
					cnode.data = data;
				}
				dict.put(c, cnode);
				
				// A new end node gets no child map; a later, longer keyword creates one in the
				// branch below.
				if (!end) {
					dict = cnode.subChars = new TreeMap<Integer, TreeNode<T>>();
				}
			} else {
				// A keyword added again keeps the larger data under compareTo: adding "ab" with 3,
				// then 5, then 1 leaves 5.
				if (end) {
					cnode.whole_keyword = true;
					if (cnode.data == null) {
						cnode.data = data;
					} else if (data.compareTo(cnode.data) > 0) {
						cnode.data = data;
					}
				}
				
				// An existing node may be a leaf from an earlier, shorter keyword, so its child
				// map is created on demand before descending.
				dict = cnode.subChars;
				if (dict == null && !end) {
					dict = cnode.subChars = new TreeMap<Integer, TreeNode<T>>();
				}
			}
		}
	}
	
	/**
	 * Returns true only when the first match covers all of str; because end cannot exceed
	 * str.length(), equal length forces start = 0. An empty str finds no match and returns false.
	 */
	public boolean isAWholeKeyword(String str) {
		LongestKeyword<T> k = matchFirstLongestKeyword(str);
		return (k != null && k.str.length() == str.length());
	}
	
	/**
	 * 匹配line的第一个(start最小者)最长关键词(即longest keyword, 相当于从begin=0开始搜索)，匹配不到则返回null。
	 * @param line
	 * @return LongestKeyword if found, or null.
	 */
	public LongestKeyword<T> matchFirstLongestKeyword(String line) {
		return matchFirstLongestKeyword(line, 0);
	}
	
	/**
	 * 从begin开始，匹配第一个最长关键词(即longest keyword)，匹配不到则返回null。<br>
	 * 即从line.begin开始，找到第一个能匹配的最长关键词。
	 * @param line
	 * @param begin
	 * @return LongestKeyword if found, or null.
	 */
	public LongestKeyword<T> matchFirstLongestKeyword(String line, int begin) {
		int len = line.length();
		TreeNode<T> cnode;
		LongestKeyword<T> lkey = new LongestKeyword<T>();
		
		// Uses the same scan as SearchTrie.matchFirstLongestKeyword, with TreeMap lookups instead
		// of binary search.
		for (int i = begin; i < len; i ++) {
			Integer c = (int) line.charAt(i);
			cnode = dictKeys.get(c);
			if (cnode != null) {
				lkey.str = null;
				if (cnode.whole_keyword) {
					lkey.str = cnode.str;
					lkey.end = i + 1;
					lkey.data = cnode.data;
				}
				
				if (cnode.subChars != null) {
					matchSubKeywords(line, i + 1, len, cnode.subChars, lkey);
				}
				
				if (lkey.str != null) {
					lkey.start = lkey.end - lkey.str.length();
					return lkey;
				}
			}
		}
		return null;
	}
	
	/**
	 * 将string里所有能找到的最长关键词都列出来。（从start=0开始往后搜索，一步一步还原所有关键词）
	 */
	public LinkedList<LongestKeyword<T>> matchAllLongestKeywords(String line) {
		return matchAllLongestKeywords(line, 0);
	}
	
	/**
	 * 从begin开始往后，将string里所有能找到的最长关键词都列出来。（从start=begin开始往后搜索，一步一步还原所有关键词）
	 */
	public LinkedList<LongestKeyword<T>> matchAllLongestKeywords(String line, int begin) {
		LinkedList<LongestKeyword<T>> list = new LinkedList<LongestKeyword<T>>();
		int len = line.length();
		LongestKeyword<T> k = null;
		
		// Resumes at each match's end, so the returned matches never overlap and come in ascending
		// start order.
		for (int i = begin; i < len; ) {
			k = matchFirstLongestKeyword(line, i);
			if (k == null) {
				break;
			}
			
			list.add(k);
			i = k.end;
		}
				
		return list;
	}
	
	public LinkedHashMap<String, KCount<T>> matchLongestKeywords(String line) {
		return matchLongestKeywords(line, 0);
	}
	
	public LinkedHashMap<String, KCount<T>> matchLongestKeywords(String line, int begin) {
		LinkedHashMap<String, KCount<T>> ss = new LinkedHashMap<String, KCount<T>>();
		int len = line.length();
		
		TreeNode<T> cnode;
		LongestKeyword<T> lkey = new LongestKeyword<T>();
		
		for (int i = begin; i < len; i ++) {
			Integer c = (int) line.charAt(i);
			cnode = dictKeys.get(c);
			if (cnode != null) {
				// lkey is shared across start positions; clearing str stops the previous hit from
				// being counted again.
				lkey.str = null;
				if (cnode.whole_keyword) {
					lkey.str = cnode.str;
					lkey.end = i + 1;
					lkey.data = cnode.data;
				}
				
				if (cnode.subChars != null) {
					matchSubKeywords(line, i + 1, len, cnode.subChars, lkey);
				}
				
				if (lkey.str != null) {
					KCount<T> nn = ss.get(lkey.str);
					if (nn == null) {
						nn = new KCount<T>();
						nn.count = 1;
						nn.data = lkey.data;
						ss.put(lkey.str, nn);
					} else {
						nn.count ++;
					}
					
					// end - 1 plus the loop's increment restarts scanning right after the match,
					// so only non-overlapping occurrences are counted.
					i = lkey.end - 1;
					
				}
			}
		}
		
		return ss;
	}
	
	/**
	 * Descends while characters match and overwrites lkey at each whole-keyword node, so the
	 * longest one remains; it stops at a missing child or at a leaf.
	 */
	private void matchSubKeywords(String line, int begin, int end, TreeMap<Integer, TreeNode<T>> dict, LongestKeyword<T> lkey) {
		TreeNode<T> cnode;
		for (int i = begin; i < end; i ++) {
			Integer c = (int) line.charAt(i);
			cnode = dict.get(c);
			if (cnode == null) {
				return;
			}

			if (cnode.whole_keyword) {
				lkey.str = cnode.str;
				lkey.end = i + 1;
				lkey.data = cnode.data;
			}
			
			if (cnode.subChars == null) {
				return;
			}
			
			dict = cnode.subChars;
		}
	}

}
