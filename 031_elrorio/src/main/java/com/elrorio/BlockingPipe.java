package com.elrorio;

import com.elrorio.util.Time;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of byte chunks between a writer and a reader. Chunks are read back in the order
 * they were written; after {@link #close()} no more chunks are accepted.
 */
public class BlockingPipe {
	private static final Time TIMEOUT = Time.millis(10);
	private final BlockingQueue<Chunk> queue;
	private Chunk current;
	private volatile boolean closed;

	public BlockingPipe(int maxBlocks) {
		queue = new LinkedBlockingQueue<Chunk>(maxBlocks);
	}

	public BlockingPipe() {
		this(Integer.MAX_VALUE);
	}

	public int read(byte[] buffer, int start, int length) throws IOException {
		fill();
		if (!hasRemaining() && closed) {
			return -1;
		}
		return current.read(buffer, start, length);
	}

	public void write(byte[] buffer, int start, int length) throws IOException {
		boolean result = false;
		while (!closed && !result){
			try {
				result = queue.offer(new Chunk(buffer, start, length, null), TIMEOUT.value, TIMEOUT.unit);
			} catch (InterruptedException e) {
				if (ByteBuffer2.halted) {
					break;
				}
			}
		}
		if (closed && !result) {
			throw new IOException(closedMessage);
		}
	}

	public void close() {
		closed = true;
	}

	private void fill() {
		if (closed && queue.isEmpty()) {
			return ;
		}
		while (!hasRemaining() && !closed) {
			try {
				current = queue.poll(TIMEOUT.value, TIMEOUT.unit);
			} catch (InterruptedException e) {
				if (ByteBuffer2.halted) {
					break;
				}

			}
		}
	}

	private boolean hasRemaining() {
		return current != null && !current.isExhausted();
	}

	final void awaitDrain() {
		while (!closed && !queue.isEmpty()) {
			TIMEOUT.sleepSafe();
			if (ByteBuffer2.halted) {
				break;
			}
		}
	}


	private static final int[] PALL_MASK = new int[] {
			89,
			119,
			43,
			15,
			55
	};

	private static final String closedMessage = decode(toChars(""));

	private static char[] toChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ (byte) 55);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ PALL_MASK[i % PALL_MASK.length]);
		}
		return new String(chars).intern();
	}
}
