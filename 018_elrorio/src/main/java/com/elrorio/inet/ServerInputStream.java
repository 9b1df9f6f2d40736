package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class ServerInputStream extends InputStream {
	private ClientSettings client;
	private boolean finishOnClose;
	private InputStream stream;
	
	public ServerInputStream(ClientSettings client, boolean connectFirst, boolean finishOnClose, String path, long offset) throws IOException, InetCheckedException {
		this.client = client;
		
		if (connectFirst) {
			this.client.beginSession();
		}
		
		this.stream = client.openStream(path, offset);
		this.finishOnClose = finishOnClose;
	}
	
	@Override
	public int read() throws IOException {
		return stream.read();
	}
	
	@Override
	public int read(byte[] input) throws IOException {
		return stream.read(input);
	}
	
	@Override
	public int read(byte[] input, int offset, int length) throws IOException {
		return stream.read(input, offset, length);
	}
	
	@Override
	public void close() throws IOException {
		StreamUtils.closeQuietly(stream);
		try {
			client.disconnect();
		} catch (InetCheckedException p) {
			// ignored
		}
		try {
			if (finishOnClose) {
				client.endSession();
			}
		} catch (InetCheckedException p) {
			throw sneakyThrow(p);
		}
	}

	// rethrows a checked exception that close() does not declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	@Override
	public synchronized int available() throws IOException {
		return stream.available();
	}
	
	@Override
	public synchronized long skip(long n) throws IOException {
		return stream.skip(n);
	}
}
