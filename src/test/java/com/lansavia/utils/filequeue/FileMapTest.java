/*
 * Checks FileMap, which reads and writes ints and bytes at offsets in a file of a given size, can
 * grow the file and reopens an existing file by path. Its per-thread lock is checked too.
 * FileBitMap sets single bits and must keep its bit count and bits across a reopen.
 */
package com.lansavia.utils.filequeue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansavia.utils.map.FileBitMap;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMapTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mapsResizesClosesAndDeletes() {
		File f = new File(tmp.getRoot(), "map.bin");
		FileMap m = new FileMap(f, 64);
		assertTrue(m.open());
		m.setInt(8, 0x01020304);
		assertEquals(0x01020304, m.getInt(8));
		// Byte 11 is the last of the four bytes at offset 8 and holds 4, the low byte of
		// 0x01020304, so setInt stores big-endian.
		assertEquals(4, m.getByte(11));
		assertTrue(m.resize(128));
		assertEquals(128, f.length());
		m.setByte(100, (byte) 7);
		// The int written before resize still reads back, so growing keeps existing content.
		assertEquals(0x01020304, m.getInt(8));
		m.close();

		FileMap again = new FileMap(f.getPath(), true);
		assertTrue(again.open());
		assertEquals(128, again.size());
		assertEquals(7, again.getByte(100));
		assertTrue(again.deleteFile());
		assertFalse(f.exists());
		// After the file is deleted, the two-argument form with true cannot open it.
		assertFalse(new FileMap(f, true).open());
	}

	@Test
	public void lockIsHeldUntilReleased() throws Exception {
		FileMap m = new FileMap(new File(tmp.getRoot(), "lock.bin"), 16);
		assertTrue(m.open());
		ThreadFileLock lock = m.lock();
		assertNotNull(lock);
		assertTrue(lock.isCurrentThread());
		// A second lock on the same thread while the first is held returns null, and another
		// thread waiting 50 ms also gets null.
		assertNull(m.lock());
		assertNull(CompletableFuture.supplyAsync(() -> m.lock(50)).get());
		lock.close();
		// Once the lock is closed, another thread can take it.
		ThreadFileLock other = CompletableFuture.supplyAsync(() -> m.lock(50)).get();
		assertNotNull(other);
		other.quietRelease();
		m.close();
	}

	@Test
	public void bitMapSetsResizesAndReopens() {
		File f = new File(tmp.getRoot(), "bits.bin");
		FileBitMap bm = new FileBitMap(f, 16);
		assertTrue(bm.open());
		assertTrue(bm.setBit(0, 1));
		// Setting a bit that is already 1 returns false, so the result reports a change.
		assertFalse(bm.setBit(0, 1));
		assertTrue(bm.setBit(9, 1));
		// Bit 0 is the top bit of byte 0, which gives 0x80.
		assertEquals((byte) 0x80, bm.getByte(0));
		// Index 16 lies past a 16-bit map, so getBit gives -1 and setBit gives false.
		assertEquals(-1, bm.getBit(16));
		assertFalse(bm.setBit(16, 1));

		assertTrue(bm.resizeBitCount(64));
		assertEquals(64, bm.getBitCount());
		assertTrue(bm.setBit(63, 1));
		assertFalse(bm.resizeBitCount(0));
		bm.close();

		FileBitMap back = new FileBitMap(f, true);
		assertTrue(back.open());
		assertEquals(64, back.getBitCount());
		assertEquals(1, back.getBit(9));
		assertEquals(0, back.getBit(10));
		assertEquals(1, back.getBit(63));
		// Bit 1 is still 0, yet setBit refuses it on a map opened with true.
		assertFalse(back.setBit(1, 1));
		back.close();
	}
}
