/*
 * Loads java.util.Properties from a file name, File, InputStream or Reader, optionally decoding
 * the bytes with a named or given charset. It also pulls out the properties whose keys share a
 * prefix. The file-based overloads open the file themselves and close it in a finally block, while
 * the stream and reader overloads leave closing to the caller. The prefix queries walk
 * propertyNames, so keys from a Properties default table are included too.
 */
package com.lansavia.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelper {
	public static Properties getProperties(String fileName) throws IOException {
		return getProperties(new File(fileName));
	}
	
	/**
	 * Without a charset, Properties.load(InputStream) decodes the bytes as ISO 8859-1, so other
	 * encodings need the charset overloads; a missing or unreadable file surfaces as an
	 * IOException from the FileInputStream constructor.
	 */
	public static Properties getProperties(File file) throws IOException {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			
			Properties prop = new Properties();
			prop.load(fin);
			
			return prop;
		}
		finally {
			if ( null != fin) {
				fin.close();
			}
		}
	}

	public static Properties getProperties(String fileName, String charsetName) throws IOException {
		return getProperties(new File(fileName), charsetName);
	}
	
	public static Properties getProperties(String fileName, Charset charset) throws IOException {
		return getProperties(new File(fileName), charset);
	}
	
	public static Properties getProperties(File file, String charsetName) throws IOException {
		FileInputStream fin = null;
		InputStreamReader reader = null;
		
		try {
			fin = new FileInputStream(file);
			reader = new InputStreamReader(fin, charsetName);
			
			Properties prop = new Properties();
			prop.load(reader);
			
			return prop;
		}
		finally {
			// Closing the reader also closes the wrapped stream. The separate close on fin still
			// covers the case where the reader constructor threw, e.g. for an unknown charset
			// name, before reader was assigned.
			if ( null != reader) {
				reader.close();
			}
			if ( null != fin) {
				fin.close();
			}
		}
	}
	
	public static Properties getProperties(File file, Charset charset) throws IOException {
		FileInputStream fin = null;
		InputStreamReader reader = null;
		
		try {
			fin = new FileInputStream(file);
			reader = new InputStreamReader(fin, charset);
			
			Properties prop = new Properties();
			prop.load(reader);
			
			return prop;
		}
		finally {
			if ( null != reader) {
				reader.close();
			}
			if ( null != fin) {
				fin.close();
			}
		}
	}

	
	/**
	 * The stream is read to its end but not closed; the caller still owns it.
	 */
	public static Properties getProperties(InputStream inputStream) throws IOException {
		Properties prop = new Properties();
		prop.load(inputStream);
		
		return prop;
	}
	
	public static Properties getProperties(InputStream inputStream, String charsetName) throws IOException {
		InputStreamReader reader = new InputStreamReader(inputStream, charsetName);
		Properties prop = new Properties();
		prop.load(reader);
		
		return prop;
	}
	
	public static Properties getProperties(InputStream inputStream, Charset charset) throws IOException {
		InputStreamReader reader = new InputStreamReader(inputStream, charset);
		Properties prop = new Properties();
		prop.load(reader);
		
		return prop;
	}
	
	public static Properties getProperties(Reader reader) throws IOException {
		Properties prop = new Properties();
		prop.load(reader);
		
		return prop;
	}
	
	
	
	/**
	 * 获取指定初始项的属性的键和值
	 * @param props 属性集
	 * @param keyPrefix 初始项
	 */
	public static List<Map.Entry<String, String> > getEntriesOfKeyStartsWith(Properties props, String keyPrefix) {
		// Entries come out in the Properties enumeration order, which is not the order of the
		// file, and an empty prefix matches every key.
		List<Map.Entry<String, String> > ll = new ArrayList<Map.Entry<String, String>>();
		
		Enumeration<?> it = props.propertyNames();
		while ( it.hasMoreElements()) {
			String key = it.nextElement().toString();
			if ( key.startsWith(keyPrefix)) {
				ll.add( new StringEntry(key, props.getProperty(key)));
			}
		}
		return ll;
	}
	
	
	/**
	 * 获取指定初始项的属性的值
	 * @param props 属性集
	 * @param keyPrefix 初始项
	 */
	public static List<String> getValuesOfKeyStartsWith(Properties props, String keyPrefix) {
		List<String> ll = new ArrayList<String>();
		
		Enumeration<?> it = props.propertyNames();
		while ( it.hasMoreElements()) {
			String key = it.nextElement().toString();
			if ( key.startsWith(keyPrefix)) {
				ll.add( props.getProperty(key));
			}
		}
		return ll;
	}
	
	
	/**
	 * 获取指定初始项的属性的值，结果总是按照键排序
	 * @param props 属性集
	 * @param keyPrefix 初始项
	 * @param sortByKey 未使用
	 */
	public static List<String> getValuesOfKeyStartsWith(Properties props, String keyPrefix, boolean sortByKey) {
		// The list first collects the matching keys, is sorted as strings, and then each slot is
		// overwritten in place with that key's value. Sorting is lexicographic: keys a.2, a.10 and
		// a.1 come out as a.1, a.10, a.2, so the values follow that order rather than numeric
		// order.
		ArrayList<String> ll = new ArrayList<String>();
		
		Enumeration<?> it = props.propertyNames();
		while ( it.hasMoreElements()) {
			String key = it.nextElement().toString();
			if ( key.startsWith(keyPrefix)) {
				ll.add( key);
			}
		}
		
		if ( ll.size() > 0) {
			Collections.sort(ll);
			for ( int i = 0; i < ll.size(); ++i) {
				ll.set(i, props.getProperty(ll.get(i)));
			}
		}
		
		
		return ll;
	}
	
	
	/**
	 * Simple mutable pair used for prefix query results; setValue changes only this entry, not the
	 * Properties it was read from.
	 */
	public static class StringEntry implements Map.Entry<String, String> {
		private String _key;
		private String _value;
		
		public StringEntry(String key, String value) {
			_key = key;
			_value = value;
		}

		public String getKey() {
			return _key;
		}

		public String getValue() {
			return _value;
		}

		public String setValue(String value) {
			String old = _value;
			_value = value;
			return old;
		}
		
	}
}
