package com.lansavia.net.socket.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NIOTcpTest {

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void serverHandsClientBytesToHandlerAndStopsOnClose() throws Exception {
		BlockingQueue<String> got = new ArrayBlockingQueue<>(10);
		Thread[] poller = new Thread[1];
		ISocketClientHandler handler = channel -> {
			poller[0] = Thread.currentThread();
			ByteBuffer buf = ByteBuffer.allocate(256);
			try {
				if (channel.read(buf) > 0) got.add(new String(buf.array(), 0, buf.position()));
			} catch (Exception e) {
				got.add("error " + e);
			}
		};
		int port = freePort();
		NIOTcpServer server = new NIOTcpServer("127.0.0.1", port, handler);
		assertTrue(server.listen());
		assertTrue(server.isListening());

		NIOTcpClient client = new NIOTcpClient("127.0.0.1", port, null);
		assertTrue(client.connect());
		SocketChannel sc = client.socketChannel();
		for (int i = 0; i < 500 && !sc.finishConnect(); i++) Thread.sleep(10);
		assertTrue(client.isConnected());
		assertTrue(client.write("hello server".getBytes()));
		assertEquals("hello server", got.poll(5, TimeUnit.SECONDS));
		client.close();
		assertFalse(client.isConnected());

		server.close();
		assertFalse(server.isListening());
		assertFalse(poller[0].isAlive());
	}

	@Test
	public void outOfRangePortsNeverOpen() {
		assertFalse(new NIOTcpServer("127.0.0.1", 65536, null).listen());
		NIOTcpClient client = new NIOTcpClient("127.0.0.1", 0, null);
		assertFalse(client.connect());
		assertFalse(client.write(new byte[] {1}));
	}
}
