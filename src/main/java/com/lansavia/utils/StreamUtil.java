/*
 * Reads an InputStream into a ByteArray, either up to a fixed maximum or until end of stream.
 * safeRead wraps read, prints any exception and returns null. Neither method closes the stream.
 */
package com.lansavia.utils;

import com.lansavia.file.ByteArray;
import com.lansavia.file.ByteArrayOutputStreamEx;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil 
{
	public static ByteArray safeRead(InputStream inp)
	{
		return safeRead(inp, -1);
	}

	public static ByteArray safeRead(InputStream inp, int max_length)
	{
		try {
			return StreamUtil.read(inp, max_length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ByteArray read(InputStream inp) throws IOException
	{
		return read(inp, -1);
	}

	public static ByteArray read(InputStream inp, int max_length) throws IOException
	{
		int ll;
		// A zero limit, or available() reporting zero bytes, returns an empty ByteArray without
		// reading.
		if(max_length==0 || inp.available()==0) return new ByteArray();
		if(max_length>0) {
			// The buffer is sized to the limit up front. The loop stops when it is full or when
			// read returns zero or less, so len may be below max_length.
			byte[] b = new byte[max_length];
			int len = 0;
			for(;len<max_length;) {
				ll = inp.read(b, len, max_length-len);
				if(ll<=0) break;
				len += ll;
			}
			return new ByteArray(b, len);
		}
		// negative max_length: read until end of stream
		byte[] b = new byte[1024];
		ByteArrayOutputStreamEx buf = new ByteArrayOutputStreamEx(b.length);
		// Chunks of up to 1024 bytes are appended until read returns zero or end of stream.
		while((ll=inp.read(b, 0, b.length))>0){
			buf.write(b, 0, ll);
		}
		buf.close();
		return new ByteArray(buf.buffer(), buf.size());
	}
}
