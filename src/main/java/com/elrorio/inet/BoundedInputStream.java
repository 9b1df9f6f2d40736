package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

// Serves the bytes of the prefix buffer first, then continues with the next stream.
public class BoundedInputStream extends InputStream {
	private final ByteArrayInputStream prefix;
	private final InputStream next;

	public BoundedInputStream(ByteArrayInputStream prefix, InputStream next) {
		Assert.notNull(prefix);
		this.prefix = prefix;
		Assert.notNull(next);
		this.next = next;
	}

	public BoundedInputStream(byte[] bytes, InputStream stream) {
		this(new ByteArrayInputStream(bytes), stream);
	}

	@Override
	public int read() throws IOException {
		return prefix.available() > 0 ? prefix.read() : next.read();
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException {
		return prefix.available() > 0 ? prefix.read(bytes, offset, length) : next.read(bytes, offset, length);
	}
}
