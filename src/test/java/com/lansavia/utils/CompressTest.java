package com.lansavia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final byte[] DATA = "压缩 compress compress compress".getBytes(StandardCharsets.UTF_8);

	/** A stream that, like a socket's, reports nothing available before it is read. */
	private static InputStream channelStream(byte[] b) {
		return Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(b)));
	}

	private static TreeSet<String> names(File zip) throws Exception {
		TreeSet<String> set = new TreeSet<>();
		try (ZipFile zf = new ZipFile(zip)) {
			for (ZipEntry e : java.util.Collections.list(zf.entries())) set.add(e.getName());
		}
		return set;
	}

	@Test
	public void zipRoundTrips() throws Exception {
		byte[] z = ZipUtil.zip(DATA);
		assertTrue(ZipUtil.isZipFormat(z));
		assertArrayEquals(DATA, ZipUtil.unzip(z));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ZipUtil.zip("名字.txt", new ByteArrayInputStream(DATA), out, StandardCharsets.UTF_8));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		assertEquals("名字.txt", ZipUtil.unzip(new ByteArrayInputStream(out.toByteArray()), StandardCharsets.UTF_8, back));
		assertArrayEquals(DATA, back.toByteArray());
		out.reset();
		assertTrue(ZipUtil.zip("c", channelStream(DATA), out, StandardCharsets.UTF_8));
		assertArrayEquals(DATA, ZipUtil.unzip(out.toByteArray()));

		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), DATA);
		File zf = new File(tmp.getRoot(), "a.zip");
		assertTrue(ZipUtil.zip(src, zf, StandardCharsets.UTF_8));
		File un = new File(tmp.getRoot(), "a.out");
		assertEquals("a.txt", ZipUtil.unzip(zf, StandardCharsets.UTF_8, un));
		assertArrayEquals(DATA, Files.readAllBytes(un.toPath()));

		File dir = tmp.newFolder("bbb", "sub");
		Files.write(new File(dir, "c.txt").toPath(), DATA);
		Files.write(new File(dir.getParentFile(), "d.txt").toPath(), DATA);
		File folderZip = new File(tmp.getRoot(), "folder.zip");
		assertTrue(ZipUtil.zip(dir.getParentFile(), folderZip, StandardCharsets.UTF_8));
		assertEquals(new TreeSet<>(java.util.Arrays.asList("bbb/d.txt", "bbb/sub/c.txt")), names(folderZip));

		Map<String, File> files = new LinkedHashMap<>();
		files.put("x/one.txt", src);
		files.put("empty.txt", tmp.newFile("empty"));
		File many = new File(tmp.getRoot(), "many.zip");
		assertTrue(ZipUtil.zipFiles(files, many, StandardCharsets.UTF_8));
		assertEquals(new TreeSet<>(files.keySet()), names(many));
	}

	@Test
	public void zipRejectsWhatItCannotUse() throws Exception {
		assertFalse(ZipUtil.isZipFormat(new byte[] {'P', 'K', 3, 4}));
		assertFalse(ZipUtil.isZipFormat(GZipUtil.zip(DATA)));
		assertFalse(ZipUtil.zip(new File(tmp.getRoot(), "missing"), new File(tmp.getRoot(), "m.zip"), StandardCharsets.UTF_8));
		File none = new File(tmp.getRoot(), "none.zip");
		assertFalse(ZipUtil.zipFolder(tmp.newFolder("empty"), none, StandardCharsets.UTF_8));
		assertFalse(none.exists());
		assertFalse(ZipUtil.zipFile("d", tmp.getRoot(), none, StandardCharsets.UTF_8));
		assertNull(ZipUtil.unzip(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8, new ByteArrayOutputStream()));
	}

	@Test
	public void gzipRoundTrips() throws Exception {
		byte[] g = GZipUtil.zip(DATA);
		assertTrue(GZipUtil.isGzipFormat(g));
		assertArrayEquals(DATA, GZipUtil.unzip(g));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(GZipUtil.zip(new ByteArrayInputStream(DATA), out));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		assertTrue(GZipUtil.unzip(new ByteArrayInputStream(out.toByteArray()), back));
		assertArrayEquals(DATA, back.toByteArray());
		out.reset();
		assertTrue(GZipUtil.zip(channelStream(DATA), out));
		assertArrayEquals(DATA, GZipUtil.unzip(out.toByteArray()));

		File src = tmp.newFile("g.txt");
		Files.write(src.toPath(), DATA);
		File gz = new File(tmp.getRoot(), "g.gz");
		File un = new File(tmp.getRoot(), "g.out");
		assertTrue(GZipUtil.zip(src, gz));
		assertTrue(GZipUtil.unzip(gz, un));
		assertArrayEquals(DATA, Files.readAllBytes(un.toPath()));
	}

	@Test
	public void gzipRejectsWhatItCannotUse() {
		assertFalse(GZipUtil.isGzipFormat(new byte[] {0x1f, (byte) 0x8b}));
		assertFalse(GZipUtil.isGzipFormat(ZipUtil.zip(DATA)));
		assertNull(GZipUtil.unzip("not gzip".getBytes()));
	}
}
