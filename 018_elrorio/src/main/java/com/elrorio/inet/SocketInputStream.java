package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class SocketInputStream extends InputStream {
	private final ClientSettings owner;
	private final InputStream stream;
	private final Socket socket;
	
	private SocketInputStream(ClientSettings owner, Socket socket) throws IOException {
		this.owner = owner;
		
		this.socket = socket;
		this.stream = this.socket.getInputStream();
	}
	
	SocketInputStream(ClientSettings owner, Socket socket, ClientSettingsAccess access) throws IOException {
		this(owner, socket);
	}
	
	@Override
	public int available() throws IOException {
		return stream.available();
	}
	
	@Override
	public void close() throws IOException {
		StreamUtils.closeQuietly(stream);
		StreamUtils.closeQuietly(socket);
		try {
			owner.disconnect();
		} catch (InetCheckedException p) {
			// ignored
		}
	}
	
	@Override
	public void mark(int readLimit) {
		stream.mark(readLimit);
	}
	
	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}
	
	@Override
	public int read() throws IOException {
		return stream.read();
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return stream.read(b, off, len);
	}
	
	@Override
	public void reset() throws IOException {
		stream.reset();
	}
	
	@Override
	public long skip(long n) throws IOException {
		return stream.skip(n);
	}
}
