/*
 * Command-line launcher that takes a --file path to a .java or .class file. A .java file is first
 * compiled with the JDK's system compiler; then the class is loaded from the file's directory and
 * its static main is called with an empty argument array. Each failure prints a message and
 * returns.
 */
package com.lansavia.runtime;

import com.lansavia.utils.SafeUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class CompilerMain {
	
	public static void main(String[] args) {
		String file = getArgParam(args, "--file");
		if(hasArg(args, "--help") || file == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("Usage: java ").append(CompilerMain.class.getName()).append(" <options>\n")
			.append("  --debug\n")
			.append("  --file     \"/path/file.java | /path/file.class\"\n")
			.append("  --help\n");
			System.out.println(sb.toString());
			return;
		}
		
		boolean debug = hasArg(args, "--debug");
		File f = new File(file);
		if(!f.isFile()) {
			System.out.println("File '" + file + "' is NOT a file.");
			return;
		}
		
		boolean suffix_java = false;
		boolean suffix_class = false;
		String class_name = f.getName();
		// The class name is everything before the first dot and the suffix everything after it,
		// compared case-insensitively: Hello.JAVA gives Hello and .java, but Hello.v2.java gives
		// .v2.java and is rejected.
		int p = class_name.indexOf('.');
		if(p > 0) {
			String s = class_name.substring(p).toLowerCase();
			class_name = class_name.substring(0, p);
			if(s.equals(".java")) {
				suffix_java = true;
			} else if(s.equals(".class")) {
				suffix_class = true;
			}
		}
		if(!suffix_java && !suffix_class) {
			System.out.println("File '" + file + "' is NOT supported.");
			return;
		}
		
		if(suffix_java) {
			JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
			if(jc == null) {
				System.out.println("JavaCompiler NOT exists, please use JDK or install java-devel.");
				return;
			}
			
			// Compiler output is shown only with --debug.
			int r = jc.run(null, debug ? System.out : OutputStream.nullOutputStream(), debug ? System.err : OutputStream.nullOutputStream(), file);
			if(r != 0) {
				System.out.println("File '" + file + "' compile failed.");
				return;
			}
		}
		
		// 从文件所在目录加载类并调用其 main 方法
		URLClassLoader loader = null;
		try {
			URL[] urls = new URL[] {f.getAbsoluteFile().getParentFile().toURI().toURL()};
			loader = new URLClassLoader(urls);
			// The class is looked up by its simple name at the root of the parent directory, so
			// only a class in the default package matches the file's location.
			Class<?> c = loader.loadClass(class_name);
			
			// getDeclaredMethod needs main declared in this class itself, not inherited, and
			// invoking with a null target requires it to be static.
			Method m = c.getDeclaredMethod("main", String[].class);
			m.invoke(null, new Object[]{new String[0]});
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			SafeUtil.close(loader);
		}
	}
	
	protected static boolean hasArg(String[] args, String arg) {
		for(int i=0; i<args.length; i++) {
			if(args[i].equals(arg)) {
				return true;
			}
		}
		return false;
	}
	
	protected static String getArgParam(String[] args, String arg) {
		// The loop stops one short of the end so a flag with no value after it yields null; for
		// example [--debug, --file] gives null and prints the usage text.
		for(int i=0; i<args.length-1; i++) {
			if(args[i].equals(arg)) {
				return args[i+1];
			}
		}
		return null;
	}
}
