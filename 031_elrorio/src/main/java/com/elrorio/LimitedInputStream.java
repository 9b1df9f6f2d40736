package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
	
	protected final InputStream source;
	protected final ByteCounter counter;
	protected final boolean closeSource;

	public LimitedInputStream(InputStream source, long limit, boolean closeSource) {
		Preconditions.checkNotNull(source);
		this.source = source;
		this.counter = new ByteCounter(limit);
		this.closeSource = closeSource;
	}

	@Override
	public int available() throws IOException {
		return (int) Math.min(counter.remaining(), source.available());
	}
	
	@Override
	public int read() throws IOException {
		if (counter.isExhausted()) {
			return -1;
		}
		int read = source.read();
		counter.decrement();
		return read;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (counter.isExhausted()) {
			return -1;
		}
		int limited = (int) Math.min(counter.remaining(), len);
		int read = source.read(b, off, limited);
		if (read != -1) {
			counter.subtract(read);
		}
		return read;
	}
	
	@Override
	public void close() throws IOException {
		if (closeSource) {
			source.close();
		}
	}
	
	public long remaining() {
		return counter.remaining();
	}
	
	@Override
	public String toString() {
		return encodedStrings[2] + source + encodedStrings[1] +
				counter + encodedStrings[0] +
				closeSource + '}';
	}

	private static final String[] encodedStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))};
	private static char[] decodeChars(String s) {
		char[ ] c = s.toCharArray();
		if (c.length < 2)
		{ c[0] ^= 22;
		}
		return c;
	}

	private static String decodeString(char[ ] c) {
		for (int i = 0, l = c.length; i < l; ++i)
		{ c[i] = (char)(c[i]
				^ (i % 5 == 0 ? 'F' :
						(i % 5 == 1 ? 'y' :
								(i % 5 == 2 ? '2' :
										(i % 5 == 3 ? '\002' : '\026')))));
		}
		return new String(c).intern();
	}

}
