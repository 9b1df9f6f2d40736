package com.elrorio.inet.udp;

import com.elrorio.inet.transfer.Session;
import com.elrorio.inet.transfer.Transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface Endpoint extends AutoCloseable {
	int getWindowSize();
	void bind(InetSocketAddress addr) throws IOException;
	@Override
	void close();
	InetSocketAddress getLocalAddress();
	Transfer openReader(InputStream input, InetSocketAddress addr, Session sessionFactory);
	Transfer openWriter(OutputStream output, InetSocketAddress addr);
	Transfer openReader(int id, InputStream input, InetSocketAddress addr, Session sessionFactory);
	Transfer openWriter(int id, OutputStream output, InetSocketAddress addr);
}
