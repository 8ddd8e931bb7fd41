/*
 * Resolves the local host name and IP address once, when the class loads, into the HOSTNAME and IP
 * constants; either stays null if the lookup throws. The inet methods repeat the lookup on every
 * call and return null on failure instead of throwing.
 */
package com.lansavia.net;

import com.lansavia.utils.StringUtil;

import java.io.File;
import java.net.InetAddress;

public class HostUtil {
	
	public static final String HOSTNAME;
	public static final String IP;
	
	static {
		String host = null;
		String ip = null;
		
		InetAddress local = null;
		try {
			local = InetAddress.getLocalHost();
			host = local.getHostName();
			ip = local.getHostAddress();
		} catch(Exception e) { }
		
		// Only the host name has a fallback, the environment variable picked by envHostname from
		// the path separator; IP keeps null.
		if(StringUtil.isEmpty(host)) host = envHostname();
		
		HOSTNAME = host;
		IP = ip;
	}
	
	public static String envHostname() {
		if(File.separator.equals("/")) {
			return System.getenv("HOSTNAME");
		} else {
			return System.getenv("COMPUTERNAME");
		}
	}
	
	public static String inetHostname() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			if(local == null) return null;
			return local.getHostName();
		} catch(Exception e) {
			return null;
		}
	}
	
	public static String inetIP() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			if(local == null) return null;
			return local.getHostAddress();
		} catch(Exception e) {
			return null;
		}
	}
}
