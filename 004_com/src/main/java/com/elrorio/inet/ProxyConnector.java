package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface ProxyConnector extends AutoCloseable {
	InetSocketAddress getRemoteAddress();

	int getTimeout();

	void bind(InetSocketAddress addr) throws IOException;

	@Override
	void close();

	Connection wrapInputStream(InputStream out, InetSocketAddress localAddress, TransferStats stats);

	Connection wrapOutputStream(OutputStream out, InetSocketAddress localAddress);

	Connection wrapInputStreamOnPort(int port, InputStream out,
									 InetSocketAddress localAddress, TransferStats stats);

	Connection wrapOutputStreamOnPort(int port, OutputStream out,
									  InetSocketAddress localAddress);
}
