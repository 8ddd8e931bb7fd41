package com.lansavia.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansavia.utils.FileSystemUtil;
import com.lansavia.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIOTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String TEXT = "第一行\nsecond\n";

	@Test
	public void savesCopiesMovesAndReadsFiles() throws Exception {
		File a = new File(tmp.getRoot(), "a.txt");
		assertTrue(FileUtil.saveData(a, TEXT.getBytes(StandardCharsets.UTF_8)));
		assertEquals(TEXT, FileUtil.getString(a, StandardCharsets.UTF_8));
		assertArrayEquals("第".getBytes(StandardCharsets.UTF_8), FileUtil.getData(a, 3));

		File b = new File(tmp.getRoot(), "b.txt");
		assertTrue(FileUtil.copyFile(a, b));
		assertFalse(FileUtil.copyFile(a, b));
		File c = new File(tmp.newFolder("sub"), "c.txt");
		assertTrue(FileUtil.moveFile(b, c));
		assertFalse(b.exists());

		try (FileBufferedReader r = new FileBufferedReader(c, StandardCharsets.UTF_8)) {
			assertTrue(r.open());
			assertEquals("第一行", r.readLine());
			assertEquals("second", r.readLine());
			assertNull(r.readLine());
		}
		assertEquals(Arrays.asList(c), FileSystemUtil.listFilesRecursively(c.getParentFile()));
		assertTrue(FileSystemUtil.deleteRecursively(c.getParentFile()));
		assertFalse(c.exists());

		assertNull(FileUtil.getData(new File(tmp.getRoot(), "missing")));
		assertTrue(FileUtil.saveData(a, null));
		assertNull(FileUtil.getData(a));
	}

	@Test
	public void readsStreamsLineByLine() throws Exception {
		try (StreamBufferedReader r = new StreamBufferedReader(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)) {
			assertEquals("第一行", r.readLine());
			assertEquals("second", r.readLine());
			assertNull(r.readLine());
		}

		ByteArray all = StreamUtil.read(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8)));
		assertEquals(TEXT, new String(all.data, 0, all.length, StandardCharsets.UTF_8));
		assertEquals(2, StreamUtil.read(new ByteArrayInputStream(TEXT.getBytes()), 2).length);
	}

	@Test
	public void byteReaderJoinsLinesAcrossBuffers() throws Exception {
		char[] longLine = new char[10000];
		Arrays.fill(longLine, 'x');
		String text = "short\n" + new String(longLine) + "\nlast";
		ByteFileBufferedReader r = new ByteFileBufferedReader(new ByteArrayInputStream(text.getBytes()));
		assertEquals("short", new String(r.readLine()));
		assertEquals(10000, r.readLine().length);
		assertEquals("last", new String(r.readLine()));
		assertNull(r.readLine());
		r.close();

		File f = tmp.newFile("bytes.txt");
		FileUtil.saveData(f, "one\ntwo".getBytes());
		ByteFileBufferedReader fr = new ByteFileBufferedReader(f);
		byte[] buf = new byte[16];
		ByteArray line = fr.readLine(buf);
		assertEquals("one", new String(line.data, 0, line.length));
		line = fr.readLine(buf);
		assertEquals("two", new String(line.data, 0, line.length));
		assertNull(fr.readLine(buf));
		fr.close();
	}
}
