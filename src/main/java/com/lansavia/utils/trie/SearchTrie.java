/*
 * Builds a read-only keyword matcher by copying a WritableTrie into nested arrays sorted by
 * character, so each lookup step is a binary search instead of a TreeMap get. fromWritableTrie
 * must fill arrKeys before any match method runs; the default constructor leaves it null. Each
 * match method tries every start position of the line against the root array, then hands the rest
 * of the line to matchSubKeywords, which walks down the children and leaves the longest whole
 * keyword in the shared LongestKeyword. Keywords added to the source trie after the copy are not
 * seen here.
 */
package com.lansavia.utils.trie;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class SearchTrie<T extends Comparable<T>> implements ITrie<T> {

	/**
	 * Array counterpart of WritableTrie.TreeNode: subChars stays null for a node with no children,
	 * and is otherwise sorted by ch ascending, which search relies on.
	 */
	protected static class ArrayNode<T> {
		
		/** 本节点的字符，作为array的排序关键字 */
		public char ch;
		
		/** 从根到本节点的关键词前缀 */
		public String str;
		
		/** true 完整关键型；false 只有部分型**/
		public boolean whole_keyword;
		
		/** 关键词对应的用户内容。 */
		public T data;
		
		public ArrayNode<T>[] subChars;
		
		@SuppressWarnings("unchecked")
		public static <T> ArrayNode<T> fromTreeNode(Integer ch, WritableTrie.TreeNode<T> tnode) {
			ArrayNode<T> anode = new ArrayNode<T>();
			
			// The key is a char code widened to Integer in WritableTrie.addKeyword, so narrowing
			// it back to char loses nothing.
			anode.ch = (char) ch.intValue();
			anode.str = tnode.str;
			anode.whole_keyword = tnode.whole_keyword;
			anode.data = tnode.data;
			if (tnode.subChars != null) {
				anode.subChars = new ArrayNode[tnode.subChars.size()];
				int i=0;
				// TreeMap iterates its entries in ascending key order, so filling index i in
				// iteration order yields an array sorted by ch, as search requires; the recursion
				// copies the whole subtree.
				for (Iterator<Map.Entry<Integer, WritableTrie.TreeNode<T>>> it = tnode.subChars.entrySet().iterator(); it.hasNext();) {
					Map.Entry<Integer, WritableTrie.TreeNode<T>> entry = it.next();
					anode.subChars[i] = fromTreeNode(entry.getKey(), entry.getValue());
					i ++;
				}
			}
			return anode;
		}
		
		/**
		 * Binary search on ch. An empty array gives high = -1 and returns null at once; for chars
		 * [a, c, f] and ch 'c', the first mid is 1 and matches.
		 */
		public static <T> ArrayNode<T> search(ArrayNode<T>[] a, char ch) {
			int low = 0;
	        int high = a.length - 1;

	        while (low <= high) {
	            // The unsigned shift halves the sum correctly even if low + high overflows int.
	            int mid = (low + high) >>> 1;
	            char midVal = a[mid].ch;

	            if (midVal < ch) {
					low = mid + 1;
				} else if (midVal > ch) {
					high = mid - 1;
				} else {
					return a[mid]; // key found
				}
	        }
			return null;
		}
	}
	
	protected ArrayNode<T>[] arrKeys = null;
	
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> SearchTrie<T> fromWritableTrie(WritableTrie<T> trie) {
		SearchTrie<T> tt = new SearchTrie<T>();
		
		tt.arrKeys = new ArrayNode[trie.dictKeys.size()];
		int i=0;
		// The root level is copied the same way, one ArrayNode per distinct first character.
		for (Iterator<Map.Entry<Integer, WritableTrie.TreeNode<T>>> it = trie.dictKeys.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, WritableTrie.TreeNode<T>> entry = it.next();
			tt.arrKeys[i] = ArrayNode.fromTreeNode(entry.getKey(), entry.getValue());
			i ++;
		}
		
		return tt;
	}
	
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
		ArrayNode<T> cnode;
		LongestKeyword<T> lkey = new LongestKeyword<T>();
		
		// The first start position where any whole keyword matches wins, and the longest keyword
		// from there is returned. Example with keywords "ab" and "abcd" and line "xabcde": 'x' has
		// no root node. At i=1 the walk records "ab" with end 3, then "abcd" with end 5, so start
		// = 1.
		for (int i = begin; i < len; i ++) {
			char c = line.charAt(i);
			cnode = ArrayNode.search(arrKeys, c);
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
					// str is the root-to-node path, so it equals line[start, end) and its length
					// recovers start.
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
		
		// The loop jumps to the end of each match, so matches never overlap. With "ab" and "abcd",
		// the line "abcdab" gives "abcd" [0,4) then "ab" [4,6); each call returns a fresh
		// LongestKeyword.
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
	
	/**
	 * Counts non-overlapping longest matches per keyword text, keyed in first-seen order, and
	 * takes data from the first hit.
	 */
	public LinkedHashMap<String, KCount<T>> matchLongestKeywords(String line, int begin) {
		LinkedHashMap<String, KCount<T>> ss = new LinkedHashMap<String, KCount<T>>();
		int len = line.length();

		ArrayNode<T> cnode;
		LongestKeyword<T> lkey = new LongestKeyword<T>();
		for (int i = begin; i < len; i ++) {
			char c = line.charAt(i);
			cnode = ArrayNode.search(arrKeys, c);
			if (cnode == null) {
				continue;
			}
			
			// lkey is reused across start positions, so the previous match must be cleared or it
			// would be counted again here.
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
				// The value is end - 1 because the for loop adds one, so scanning resumes right
				// after the match: for "abab" with keyword "ab", hits at 0 and 2 give count 2.
				i = lkey.end - 1;
				
				KCount<T> nn = ss.get(lkey.str);
				if (nn == null) {
					nn = new KCount<T>();
					nn.count = 1;
					nn.data = lkey.data;
					ss.put(lkey.str, nn);
				} else {
					nn.count ++;
				}
			}
		}
		
		return ss;
	}
	
	/**
	 * Follows line from begin down through dict while characters keep matching, and every
	 * whole-keyword node passed overwrites lkey, so the deepest one survives. It returns on the
	 * first missing child or at a leaf. If no whole keyword lies below, lkey is left untouched,
	 * which keeps the caller's shorter match.
	 */
	private void matchSubKeywords(String line, int begin, int end, ArrayNode<T>[] dict, LongestKeyword<T> lkey) {
		ArrayNode<T> cnode;
		for (int i = begin; i < end; i ++) {
			char c = line.charAt(i);
			cnode = ArrayNode.search(dict, c);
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
