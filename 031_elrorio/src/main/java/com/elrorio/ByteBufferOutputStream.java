package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Output stream that writes through a StreamChannel in buffer-sized chunks.
 */
class ByteBufferOutputStream extends OutputStream {

	private final ByteBuffer buffer;
	private final byte[] singleByte;
	final StreamChannel channel;

	ByteBufferOutputStream(StreamChannel channel) {
		this.channel = channel;
		this.buffer = ByteBufferFactory.DEFAULT.allocate(channel.bufferSize);
		this.singleByte = new byte[1];
	}

	@Override
	public void write(int b) throws IOException {
		singleByte[0] = (byte) b;
		write(singleByte);
	}

	@Override
	public void write(byte[] bytes, int off, int len) throws IOException {
		ensureOpen();
		int left = len;
		int offset = off;
		while (left > 0) {
			fillBuffer(bytes, offset, left);
			left -= buffer.remaining();
			offset += buffer.remaining();
			flushBuffer();
			ensureCanWrite(left);
		}
	}

	private void flushBuffer() throws IOException {
		channel.writeBuffer(buffer);
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}

	private void ensureOpen() throws IOException {
		if (channel.closeState.isClosed()) {
			throw new IOException(closedMessage);
		}
	}

	private void fillBuffer(byte[] bytes, int offset, int length) {
		buffer.clear();
		int toWrite = Math.min(length, buffer.capacity());
		buffer.put(bytes, offset, toWrite);
		buffer.flip();
	}

	private void ensureCanWrite(int left) throws IOException {
		if (channel.closeState.isClosed() && left > 0) {
			throw new IOException(closedMessage);
		}
	}

	private static final String closedMessage = decodeString(decodeChars(""));
	private static char[] decodeChars(String s) {
		char[ ] c = s.toCharArray();
		if (c.length < 2)
		{ c[0] ^= 111;
		}
		return c;
	}

	private static String decodeString(char[ ] c) {
		for (int i = 0, l = c.length; i < l; ++i)
		{ c[i] = (char)(c[i]
				^ (i % 5 == 0 ? 'B' :
						(i % 5 == 1 ? '\016' :
								(i % 5 == 2 ? '\033' :
										(i % 5 == 3 ? 'P' : 'o')))));
		}
		return new String(c).intern();
	}

}
