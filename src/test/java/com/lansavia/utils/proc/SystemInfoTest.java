/*
 * Checks process, memory and host helpers against the running JVM on Linux. It covers the current
 * pid and its command line, and running a shell command for its output or into a file. Memory
 * figures from two sources must agree, and MemInfo.print must use a fixed line format. The cached
 * hostname and IP are checked too. A second test has a script flood stderr while writing a
 * multibyte char to stdout.
 */
package com.lansavia.utils.proc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansavia.file.FileUtil;
import com.lansavia.net.HostUtil;
import com.lansavia.utils.OperatingSystemUtil;
import com.lansavia.utils.OperatingSystemUtil.MemInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemInfoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void looksAtProcessesMemoryAndHost() throws Exception {
		int pid = ProcUtil.getCurrentPid();
		assertEquals(ProcessHandle.current().pid(), pid);
		assertTrue(ProcUtil.getCommandLine(pid).contains("java"));

		assertEquals("hello there\n", ProcUtil.runProcess("echo hello there"));
		File out = new File(tmp.getRoot(), "out.txt");
		Process p = ProcUtil.startProcess("echo started", null, out, null);
		assertEquals(0, p.waitFor());
		assertEquals("started\n", FileUtil.getString(out, StandardCharsets.UTF_8));
		assertEquals(0, ProcUtil.startProcess("true").waitFor());

		MemInfo mx = OperatingSystemUtil.getMemInfo();
		MemInfo linux = OperatingSystemUtil.getMemInfoLinux();
		// Total system memory from the two sources may differ by up to one percent.
		assertEquals(mx.sys_total, linux.sys_total, mx.sys_total / 100.0);
		assertTrue(linux.sys_usage > 0 && linux.sys_usage < 1);
		assertTrue(mx.jvm_usage > 0 && mx.jvm_usage < 1);

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so print's lines can be checked, and it is restored
		// in finally even if print throws.
		System.setOut(new PrintStream(buf, true));
		try {
			linux.print();
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\n");
		// print must give seven lines, each starting with a millisecond timestamp and then SYS or
		// JVM.
		assertEquals(7, lines.length);
		for (String line : lines) {
			assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} (SYS|JVM) .*"));
		}

		// HOSTNAME must equal the inet name, or the environment name when that is null.
		assertEquals(HostUtil.inetHostname() != null ? HostUtil.inetHostname() : HostUtil.envHostname(), HostUtil.HOSTNAME);
		assertEquals(HostUtil.inetIP(), HostUtil.IP);
	}

	@Test(timeout = 20000)
	public void runProcessKeepsWholeCharsWhileErrorsPileUp() throws Exception {
		File script = tmp.newFile("talk.sh");
		// 200000 bytes go to stderr first, then 1023 zeros and 中, whose three UTF-8 bytes span
		// stdout offsets 1023 to 1025. The timeout fails the test if the run stalls.
		Files.write(script.toPath(), "head -c 200000 /dev/zero >&2\nprintf '%01023d中' 0\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("0".repeat(1023) + "中", ProcUtil.runProcess("sh " + script));
	}
}
