/*
 * Wraps one non-blocking TCP connection to a fixed address. connect() only starts the connection
 * and, when a selector was supplied, registers the channel with it for OP_CONNECT; finishing the
 * handshake is left to whoever drives that selector. Until the connection completes, isConnected()
 * and every write return false. Any I/O error closes the channel, so a later connect() opens a
 * fresh one.
 */
package com.lansavia.net.socket.nio;

import com.lansavia.utils.SafeUtil;
import com.lansavia.utils.StringUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class NIOTcpClient implements AutoCloseable {
	
	private static Logger logger = Logger.getLogger(NIOTcpClient.class);
	
	protected Selector _selector;
	protected InetSocketAddress _address;
	protected SocketChannel _client;
	
	public NIOTcpClient(String host, int port, Selector selector) {
		_selector = selector;
		
		// An out-of-range port such as 0 is rejected, leaving _address null so connect() returns false.
		if(port > 0 && port <= 65535) {
			if(StringUtil.isEmpty(host)) _address = new InetSocketAddress(port);
			else _address = new InetSocketAddress(host, port);
		}
	}
	
	public NIOTcpClient(InetSocketAddress address, Selector selector) {
		_address = address;
		_selector = selector;
	}
	
	// NIO
	public SocketChannel socketChannel() {
		return _client;
	}
	
	/**
	 * Returns true once the connect is started, not when it is established; with a channel already
	 * open it returns true without reconnecting.
	 */
	public synchronized boolean connect() {
		if(_client != null) return true;
		
		if(_address != null) {
			try {
				_client = SocketChannel.open();
				_client.configureBlocking(false);
				if(_selector != null) {
					// Registering for OP_CONNECT comes before connect() so the selector can report
					// when the handshake finishes.
					_client.register(_selector, SelectionKey.OP_CONNECT);
				}
				_client.connect(_address);
				return true;
			} catch(IOException e) {
				logger.warn(e);
				close();
			}
		}
		
		return false;
	}
	
	public synchronized boolean isConnected() {
		if(_client != null) return _client.isConnected();
		return false;
	}
	
	public synchronized void close() {
		SafeUtil.close(_client);
		_client = null;
	}
	
	public boolean write(ByteBuffer buffer) {
		try {
			if(buffer == null || _client == null || !_client.isConnected()) return false;
			int len = _client.write(buffer);
			// A non-blocking write may take only part of the buffer, advancing its position; true
			// means at least one byte went out, so callers must resend any remainder.
			return len > 0;
		} catch(IOException e) {
			logger.warn(e);
			close();
		}
		
		return false;
	}
	
	public boolean write(byte[] b) {
		if(b != null && b.length > 0 && _client != null && _client.isConnected()) {
			return write(b, 0, b.length);
		}
		return false;
	}
	
	public boolean write(byte[] b, int offset, int length) {
		try {
			// A zero-length array is refused; a bad offset or length makes ByteBuffer.wrap throw
			// IndexOutOfBoundsException, which only the IOException handler would not catch.
			if(b == null || b.length <= 0 || _client == null || !_client.isConnected()) return false;
			int len = _client.write(ByteBuffer.wrap(b, offset, length));
			return len > 0;
		} catch(IOException e) {
			logger.warn(e);
			close();
		}
		
		return false;
	}
}
