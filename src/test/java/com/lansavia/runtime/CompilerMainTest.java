package com.lansavia.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompilerMainTest {
	// A folder named by a path relative to the project, as a user in it would name a file
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	private static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CompilerMain.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void compilesAndRunsJavaThenRunsTheClass() throws Exception {
		File src = tmp.newFile("Hello.java");
		Files.write(src.toPath(), "public class Hello { public static void main(String[] a) { System.out.println(\"hi there\"); } }".getBytes());

		assertEquals("hi there", run("--file", src.getAbsolutePath()));
		File cls = new File(tmp.getRoot(), "Hello.class");
		assertTrue(cls.isFile());
		assertEquals("hi there", run("--file", cls.getAbsolutePath()));
		assertEquals("hi there", run("--file", cls.getPath()));
	}

	@Test
	public void rejectsBadInput() throws Exception {
		File bad = tmp.newFile("Bad.java");
		Files.write(bad.toPath(), "public class Bad { oops }".getBytes());
		File txt = tmp.newFile("notes.txt");

		assertTrue(run("--help").startsWith("Usage: java com.lansavia.runtime.CompilerMain"));
		assertEquals("File '" + tmp.getRoot() + "' is NOT a file.", run("--file", tmp.getRoot().getPath()));
		assertEquals("File '" + txt + "' is NOT supported.", run("--file", txt.getPath()));
		assertEquals("File '" + bad + "' compile failed.", run("--file", bad.getPath()));
	}
}
