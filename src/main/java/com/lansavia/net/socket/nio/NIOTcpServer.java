/*
 * Listens on one TCP address and services it from a background thread. listen() binds a
 * non-blocking server channel, opens a private selector and starts a thread that calls process()
 * and then safeSleep(50) until stopped. process() accepts connections and hands readable channels
 * to the handler, or drains and discards their data when no handler is set. close() stops the
 * thread, then closes every channel registered with the selector, the selector and the server.
 */
package com.lansavia.net.socket.nio;

import com.lansavia.utils.SafeUtil;
import com.lansavia.utils.StringUtil;
import com.lansavia.utils.thread.BaseThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class NIOTcpServer implements AutoCloseable {
	
	private static Logger logger = Logger.getLogger(NIOTcpServer.class);
	
	protected Selector _selector;
	protected InetSocketAddress _address;
	protected ServerSocketChannel _server;
	protected ISocketClientHandler _handler;
	protected ByteBuffer _default_buf = ByteBuffer.allocateDirect(1024);
	
	public NIOTcpServer(String host, int port, ISocketClientHandler handler) {
		_handler = handler;
		
		// An out-of-range port leaves the server unable to listen.
		if(port > 0 && port <= 65535) {
			if(StringUtil.isEmpty(host)) _address = new InetSocketAddress(port);
			else _address = new InetSocketAddress(host, port);
		}
	}
	
	public NIOTcpServer(InetSocketAddress address, ISocketClientHandler handler) {
		_address = address;
		_handler = handler;
	}
	
	// NIO
	public ServerSocketChannel serverSocketChannel() {
		return _server;
	}
	
	public synchronized boolean listen() {
		if(_server != null) return true;
		
		if(_address != null) {
			try {
				_server = ServerSocketChannel.open();
				_server.configureBlocking(false);
				// If binding or registering fails, close() releases what was opened and leaves
				// _server null, so listen() can be called again.
				_server.socket().bind(_address);
				_selector = Selector.open();
				_server.register(_selector, SelectionKey.OP_ACCEPT);
			} catch(IOException e) {
				logger.warn(e);
				close();
				return false;
			}
			
			_thread = new BaseThread() {
				@Override
				public void run() {
					// An exception from one pass is logged and polling continues until close()
					// sets the stop flag.
					while(!isStopFlag()) {
						try {
							NIOTcpServer.this.process();
						} catch(Exception e) {
							logger.warn(e);
						}
						
						safeSleep(50);
					}
				}
			};
			_thread.start();
			
			return true;
		}
		
		return false;
	}
	
	public synchronized boolean isListening() {
		return _server != null;
	}
	
	public synchronized void close() {
		if(_thread != null) {
			if(_thread.isAlive()) {
				_thread.setStopFlag();
				// Waits at most 1000 ms for the loop to end before the channels and selector are
				// closed.
				try { _thread.join(1000); } catch(InterruptedException e) { }
			}
			_thread = null;
		}
		
		// Accepted client channels are closed with the selector, not only deregistered.
		if(_selector != null) {
			for(SelectionKey key : _selector.keys()) SafeUtil.close(key.channel());
		}
		SafeUtil.close(_selector);
		_selector = null;
		
		SafeUtil.close(_server);
		_server = null;
	}
	
	private BaseThread _thread;
	private void process() throws IOException {
		// selectNow() never blocks; with nothing ready the pass returns at once and the thread
		// sleeps again.
		if(_selector.selectNow() <= 0) return;
		
		Set<SelectionKey> keys = _selector.selectedKeys();
		Iterator<SelectionKey> it = keys.iterator();
		while(it.hasNext()) {
			SelectionKey key = it.next();
			try {
				if(key.isAcceptable()) {
					ServerSocketChannel server = (ServerSocketChannel)key.channel();
					SocketChannel sc = server.accept();
					sc.configureBlocking(false);
					// Accepted channels join the same selector for OP_READ, so later passes report
					// their incoming data.
					sc.register(_selector, SelectionKey.OP_READ);
				} else if(key.isReadable()) {
					SocketChannel sc = (SocketChannel)key.channel();
					if(_handler != null) {
						// The handler runs on the polling thread and must drain the channel;
						// unread data leaves the key ready, so it is reported again on every pass.
						_handler.onReadable(sc);
					} else {
						readAll(sc);
					}
				}
			} catch(Exception e) {
				logger.warn(e);
			}
		}
		// The selector does not remove handled keys from the selected set; without this clear each
		// key would be handled again on the next pass.
		keys.clear();
	}
	
	private void readAll(SocketChannel channel) {
		int len = 0;
		try {
			while(true) {
				_default_buf.clear();
				// The single 1024-byte buffer is reused for every channel and its contents
				// dropped; reading stops at 0 (nothing more available now) or -1.
				len = channel.read(_default_buf);
				if(len <= 0) break;
			}
			// -1 means the peer closed; closing the channel also cancels its key.
			if(len < 0) SafeUtil.close(channel);
		} catch (IOException e) {
			logger.warn(e);
			SafeUtil.close(channel);
		}
	}
}
