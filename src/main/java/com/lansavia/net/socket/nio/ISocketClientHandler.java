/*
 * NIOTcpServer calls onReadable on its polling thread for each readable channel.
 */
package com.lansavia.net.socket.nio;

import java.nio.channels.SocketChannel;

public interface ISocketClientHandler {
	void onReadable(SocketChannel channel);
}
