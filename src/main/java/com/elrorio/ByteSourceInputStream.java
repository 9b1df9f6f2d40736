/*
 * Exposes a BlockingPipe as an InputStream, passing bulk reads and close straight to the pipe.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public class ByteSourceInputStream extends InputStream {

	private final BlockingPipe source;
	private final byte buffer[];

	public ByteSourceInputStream(BlockingPipe source) {
        Preconditions2.requireNonNull(source);
		this.source = source;
		this.buffer = new byte[1];
	}

	public int read() throws IOException {
		// retry until a byte is read or the end of the stream is reached
		int result;
		// The pipe may return 0 bytes, and read() cannot pass that on, because 0 would be taken as
		// a byte whose value is 0.
		do {
			result = read(this.buffer, 0, 1);
		} while (result == 0);
		// Masking turns a signed byte such as -1 (0xFF) into 255, so a data byte is never mistaken
		// for end of stream.
		return result != -1? this.buffer[0] & 0xFF: -1;
	}

	public int read(byte[] buffer, int start, int length) throws IOException {
		return this.source.read(buffer, start, length);
	}

	public void close() {
		this.source.close();
	}
}
