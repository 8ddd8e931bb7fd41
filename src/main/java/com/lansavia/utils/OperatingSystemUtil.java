/*
 * Collects physical-memory and JVM-heap figures into MemInfo snapshots that can print themselves.
 * getMemInfo reads the platform MXBean and Runtime. getMemInfoLinux instead parses /proc/meminfo
 * output from an external process, and falls back to getMemInfo on Windows, on empty output or on
 * any exception. The WINDOWS and LINUX flags are set once at class load from the file separator.
 * The usage fields hold fractions that toPercent scales to percentages when printing.
 */
package com.lansavia.utils;

import com.lansavia.utils.proc.ProcUtil;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.ArrayList;

public class OperatingSystemUtil
{
	/**
	 * Byte counts plus usage fractions. print writes them as timestamped lines to standard output.
	 */
	public static class MemInfo
	{
		public long sys_total;
		public long sys_free;
		public double sys_usage;
		
		public long jvm_max;
		public long jvm_total;
		public long jvm_free;
		public double jvm_usage;
		
		public void print()
		{
			// One timestamp is taken once and reused, so all seven lines carry the same time.
			String s = DateUtil.nowYMDHMS_MS();
			StringBuilder sb = new StringBuilder(500);
			sb.append(s).append(" SYS total memory: ").append(NumberUtil.formatBytes(sys_total, 2, null)).append('\n');
			sb.append(s).append(" SYS free  memory: ").append(NumberUtil.formatBytes(sys_free, 2, null)).append('\n');
			sb.append(s).append(" SYS usage memory: ").append(NumberUtil.toPercent(sys_usage, 2, true)).append('\n');
			
			sb.append(s).append(" JVM max   memory: ").append(NumberUtil.formatBytes(jvm_max, 2, null)).append('\n');
			sb.append(s).append(" JVM total memory: ").append(NumberUtil.formatBytes(jvm_total, 2, null)).append('\n');
			sb.append(s).append(" JVM free  memory: ").append(NumberUtil.formatBytes(jvm_free, 2, null)).append('\n');
			sb.append(s).append(" JVM usage memory: ").append(NumberUtil.toPercent(jvm_usage, 2, true)).append('\n');
			System.out.print(sb.toString());
		}
	}

	public static boolean WINDOWS = false;
	public static boolean LINUX = false;

	static {
		// A '/' separator is treated as Linux and anything else as Windows, so any Unix-like
		// system counts as LINUX.
		if(File.separatorChar == '/') {
			WINDOWS = false;
			LINUX = true;
		}
		else {
			WINDOWS = true;
			LINUX = false;
		}
	}
	
	public static OperatingSystemMXBean getSystemMXBean()
	{
		return ManagementFactory.getOperatingSystemMXBean();
	}
	public static com.sun.management.OperatingSystemMXBean getSystemMXBean2()
	{
		// The cast to the com.sun.management interface exposes physical memory sizes, and throws
		// ClassCastException if the bean does not implement it.
		return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	}

	public static MemInfo getMemInfo()
	{
		MemInfo m = new MemInfo();

		com.sun.management.OperatingSystemMXBean sys = getSystemMXBean2();
		m.sys_total = sys.getTotalPhysicalMemorySize();
		m.sys_free = sys.getFreePhysicalMemorySize();
		// A zero total leaves sys_usage at 0.0 instead of dividing by zero.
		if(m.sys_total!=0) m.sys_usage = (m.sys_total-m.sys_free)/(double)m.sys_total;
		
		Runtime jvm = Runtime.getRuntime();
		m.jvm_max = jvm.maxMemory();
		m.jvm_total = jvm.totalMemory();
		m.jvm_free = jvm.freeMemory();
		// Used heap is divided by the maximum heap, not by the current total, e.g. total 512M,
		// free 128M and max 1G give 0.375.
		if(m.jvm_max!=0) m.jvm_usage = (m.jvm_total-m.jvm_free)/(double)m.jvm_max;
		
		return m;
	}
	public static MemInfo getMemInfoLinux()
	{
		if(WINDOWS) return getMemInfo();
		try {
			String s = ProcUtil.runProcess("cat /proc/meminfo");
			if(StringUtil.isEmpty(s)) return getMemInfo();
			MemInfo m = new MemInfo();
			// Lowercasing lets keys and units be matched as "memtotal:" and "kb".
			s = s.toLowerCase();
			
			ArrayList<String> ss = new ArrayList<String>(50);
			ArrayList<String> line = new ArrayList<String>(5);
			StringUtil.splitToList(ss, s, '\n', false);
			int count = 0;
			long available = 0, free = 0;
			for(String ln : ss) {
				int n = StringUtil.splitToList(line, ln, ' ', true);
				// Only lines that split into exactly three pieces (key, value, unit) are
				// considered.
				if(n!=3) continue;
				if("memtotal:".equals(line.get(0))) {
					m.sys_total = NumberUtil.parseLong(line.get(1));
					// kB and mB values are converted to bytes, and any other unit leaves the value
					// as parsed.
					if("kb".equals(line.get(2))) m.sys_total *= 1024L;
					else if("mb".equals(line.get(2))) m.sys_total *= 1048576L;
					count++;
				}
				else if("memavailable:".equals(line.get(0))) {
					available = NumberUtil.parseLong(line.get(1));
					if("kb".equals(line.get(2))) available *= 1024L;
					else if("mb".equals(line.get(2))) available *= 1048576L;
					count++;
				}
				else if("memfree:".equals(line.get(0)) || "cached:".equals(line.get(0))){
					long ll = NumberUtil.parseLong(line.get(1));
					if("kb".equals(line.get(2))) ll *= 1024L;
					else if("mb".equals(line.get(2))) ll *= 1048576L;
					free += ll;
					count++;
				}
				// Parsing stops early once four matching lines have been counted.
				if(count>=4) break;
			}
			// prefer MemAvailable; otherwise approximate with MemFree + Cached
			m.sys_free = available>0 ? available : free;
			if(m.sys_total>0) m.sys_usage = (m.sys_total-m.sys_free)/(double)m.sys_total;

			Runtime jvm = Runtime.getRuntime();
			m.jvm_max = jvm.maxMemory();
			m.jvm_total = jvm.totalMemory();
			m.jvm_free = jvm.freeMemory();
			if(m.jvm_max!=0) m.jvm_usage = (m.jvm_total-m.jvm_free)/(double)m.jvm_max;

			return m;
		} catch (Exception e) {
			// Any failure while running or parsing falls back to the MXBean figures.
			return getMemInfo();
		}
	}
}
