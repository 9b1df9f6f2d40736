package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.Checks;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ChannelInputStream extends InputStream {

	private final IncomingWindow window;
	private final List buffers;
	private int readOffset;
	private boolean closed;
	private int bufferedBytes;

	public ChannelInputStream(IncomingWindow window) {
		Checks.checkNotNull(window);
		this.window = window;
		this.buffers = new LinkedList();
	}

	public synchronized void putData(byte[] buf) throws Exception {
		Checks.checkNotNull(buf);
		if ((!closed) && (buf.length != 0)) {
			checkBufferLimit();
			buffers.add(buf);
			bufferedBytes += buf.length;
			window.decrease(buf.length);
			notifyAll();
		}
	}

	public synchronized int available() {
		return bufferedBytes;
	}

	public synchronized int read() {
		if (!awaitData()) {
			return -1;
		}

		int result = ((byte[]) buffers.get(0))[readOffset] & 0xFF;

		readOffset += 1;
		removeConsumedChunk();
		bufferedBytes -= 1;
		window.adjust(bufferedBytes);
		return result;
	}

	public synchronized int read(byte[] buf, int offset, int max) {
		Checks.checkBounds(buf, offset, max);

		if (!awaitData()) {
			return -1;
		}

		byte[] chunk = (byte[]) buffers.get(0);
		int remaining = chunk.length - readOffset;
		int read = max > remaining ? remaining : max;
		System.arraycopy(chunk, readOffset, buf, offset, read);
		readOffset += read;
		removeConsumedChunk();
		bufferedBytes -= read;
		window.adjust(bufferedBytes);
		return read;
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	public String toString() {
		return m[5] + window + m[3] + readOffset + m[2] + closed + m[4] + bufferedBytes + m[1] + super.toString();
	}

	private void checkBufferLimit() throws Exception {
		if (bufferedBytes > window.getMaxWindowSize() * 2L) {
			throw new Exception(m[0]);
		}
	}
	
	private void removeConsumedChunk() {
		byte[] chunk = (byte[]) buffers.get(0);
		if (readOffset >= chunk.length) {
			buffers.remove(0);
			readOffset = 0;
		}
	}

	// Blocks until data arrives or the stream is closed; true if data is available
	private boolean awaitData() {
		int i=Channel.controlFlag;
		while ((!closed) && (buffers.size() == 0))
			try {
				wait();
			} catch (Exception ex) {
				if (i != 0)
					break;
			}
		return buffers.size() > 0;
	}

	private static final String[] m;

	static {
		m=new String[6];

		m[0] = decode(toChars(""));
		m[1] = decode(toChars(""));
		m[2] = decode(toChars(""));
		m[3] = decode(toChars(""));
		m[4] = decode(toChars(""));
		m[5] = decode(toChars(""));
	}

	private static char[] toChars(String j) {
		char[] ca=j.toCharArray();	
		if (ca.length<2) ca[0]^=0x65;
		return ca;		
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(char[] ca) {

		int l=ca.length;
		for (int i=0; i<l; i++) {
			switch(i % 5) {
					case 0:ca[i] ^= 'A';
					break;
					case 1:ca[i] ^= 'e' - 76;
					break;
					case 2:ca[i] ^= 'e' - 82;
					break;
					case 3:ca[i] ^= 'e' - 48;
					break;
					default:ca[i] ^= 'e';
					break;
				}
			}
			return (new String(ca)).intern();
	}
}
