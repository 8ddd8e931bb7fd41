/*
 * Checks that WritableTrie and a SearchTrie built from it give the same longest-match results.
 * Each trie is asked for all matches in a line with start offset and data, and for a first match
 * from an offset. Whole-keyword tests and per-keyword counts, in order of first appearance, are
 * checked as well.
 */
package com.lansavia.utils.trie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansavia.utils.trie.ITrie.KCount;
import com.lansavia.utils.trie.ITrie.LongestKeyword;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

public class TrieTest {

	private static List<String> found(ITrie<Integer> trie, String line) {
		List<String> list = new ArrayList<>();
		for (LongestKeyword<Integer> k : trie.matchAllLongestKeywords(line)) list.add(k.str + "@" + k.start + "=" + k.data);
		return list;
	}

	@Test
	public void findsLongestKeywordsInBothTries() {
		WritableTrie<Integer> w = new WritableTrie<>();
		w.addKeyword("中国", 1);
		w.addKeyword("中国人", 2);
		w.addKeyword("abc", 3);
		w.addKeyword("bcd", 4);
		w.addKeyword("ab", 5);
		// Adding abc again replaces its data with 9, as the expected matches show.
		w.addKeyword("abc", 9);
		SearchTrie<Integer> s = SearchTrie.fromWritableTrie(w);

		for (ITrie<Integer> t : java.util.Arrays.<ITrie<Integer>>asList(w, s)) {
			// In x中国人abcd中国, 中国人 beats 中国 at 1 and abc wins at 4. bcd at 5 is not reported because
			// it overlaps abc, and 中国 sits at 8.
			assertEquals(java.util.Arrays.asList("中国人@1=2", "abc@4=9", "中国@8=1"), found(t, "x中国人abcd中国"));
			LongestKeyword<Integer> k = t.matchFirstLongestKeyword("zzab", 1);
			assertEquals("ab", k.str);
			assertEquals(2, k.start);
			// Searching zzab from 1 finds ab at 2 ending at 4, so end is exclusive.
			assertEquals(4, k.end);
			assertNull(t.matchFirstLongestKeyword("abx中", 2));
			assertTrue(t.isAWholeKeyword("中国"));
			assertFalse(t.isAWholeKeyword("中国人民"));
			// a is only a prefix of the keywords ab and abc, not a whole keyword.
			assertFalse(t.isAWholeKeyword("a"));

			LinkedHashMap<String, KCount<Integer>> counts = t.matchLongestKeywords("abc中国abc");
			assertEquals(java.util.Arrays.asList("abc", "中国"), new ArrayList<>(counts.keySet()));
			// abc is counted twice and carries its latest data, 9; 中国 follows in order of first
			// appearance.
			assertEquals(2, counts.get("abc").count);
			assertEquals(Integer.valueOf(9), counts.get("abc").data);
		}
	}
}
