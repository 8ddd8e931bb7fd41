/*
 * Exercises the file-backed queues. A BufferedFileQueue is built from a count, a file size, a
 * directory and a base name, and its items land in files named base.N. A FileQueue writes to one
 * file of fixed size. The tests check FIFO order across close and reopen, that draining removes
 * every file, that a full FileQueue refuses adds until drained, and that reopening with another
 * size starts empty.
 */
package com.lansavia.utils.filequeue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileQueueTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> drain(IQueue<String> q) {
		List<String> list = new ArrayList<>();
		// Polls until null, so this relies on poll returning null only when the queue is empty.
		for (String s; (s = q.poll()) != null;) list.add(s);
		return list;
	}

	private static List<String> items(String prefix, int from, int to) {
		List<String> list = new ArrayList<>();
		for (int i = from; i < to; i++) list.add(prefix + i);
		return list;
	}

	@Test
	public void bufferedQueueSpillsToFilesAndReopens() {
		String dir = tmp.getRoot().getPath();
		BufferedFileQueue<String> q = new BufferedFileQueue<>(10, 1024, dir, "q");
		for (String s : items("x", 0, 100)) assertTrue(q.add(s));
		// A file q.2 must exist after 100 adds, so the items do not all sit in one file.
		assertTrue(new File(dir, "q.2").exists());
		assertEquals(items("x", 0, 5), q.poll(5));
		q.close();

		// Reopening with the same directory and name resumes after the five polled items.
		q = new BufferedFileQueue<>(10, 1024, dir, "q");
		assertEquals("x5", q.peek());
		for (String s : items("x", 100, 110)) q.add(s);
		assertEquals(items("x", 5, 110), drain(q));
		assertTrue(q.isEmpty());
		// Once drained, every queue file is gone from the directory.
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void closeKeepsEveryItemAcrossFileBoundaries() {
		String dir = tmp.getRoot().getPath();
		BufferedFileQueue<String> q = new BufferedFileQueue<>(1000, 1024, dir, "pq");
		for (String s : items("y", 0, 200)) q.add(s);
		q.close();
		// A fresh queue on the same files must return all 200 items in order.
		assertEquals(items("y", 0, 200), drain(new BufferedFileQueue<String>(1000, 1024, dir, "pq")));
	}

	@Test
	public void fullFileQueueRefusesUntilDrained() {
		String path = new File(tmp.getRoot(), "f.1").getPath();
		FileQueue<String> q = new FileQueue<>(1, path, 256);
		int n = 0;
		while (q.add("item" + n)) n++;
		assertTrue(q.isFull());
		assertFalse(q.add("x"));
		List<String> peeked = new ArrayList<>();
		assertEquals(2, q.peek(2, peeked));
		assertEquals(items("item", 0, 2), q.poll(2));
		// Two items were polled, so n - 2 remain, and pop(n - 3) drops all but the last, which
		// poll then returns.
		q.pop(n - 3);
		assertEquals("item" + (n - 1), q.poll());
		assertTrue(q.isEmpty());
		assertFalse(q.isFull());
		assertTrue(q.add("again"));
		q.close();
	}

	@Test
	public void rejectedHeaderStartsEmpty() {
		String path = new File(tmp.getRoot(), "f.1").getPath();
		FileQueue<String> q = new FileQueue<>(1, path, 4096);
		while (q.add("filler-filler")) { }
		q.close();

		// The same file is reopened with 2048 instead of 4096; its stored state is not taken up,
		// so the queue starts empty and usable.
		q = new FileQueue<>(1, path, 2048);
		assertTrue(q.isEmpty());
		assertFalse(q.isFull());
		assertNull(q.poll());
		assertTrue(q.add("fresh"));
		assertEquals("fresh", q.poll());
		q.close();
	}
}
