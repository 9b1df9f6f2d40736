package com.elrorio.util.io;

import com.elrorio.util.Timeout;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A bounded or unbounded byte-stream pipe backed by a {@link BlockingQueue}.
 * <p>
 * {@link #write} enqueues byte chunks into the pipe, while {@link #read} dequeues
 * them in order. The pipe can be closed via {@link #close()}, after which reads
 * return {@code -1} once the current chunk is used up.
 *
 */
public class BufferedPipe {

	private static final Timeout TIMEOUT = Timeout.of(10L);

    private final BlockingQueue<Chunk> queue;
    private volatile      boolean        closed;
    private Chunk    current;

    public BufferedPipe(int capacity) {
        queue = new LinkedBlockingQueue<Chunk>(capacity);
    }

    public BufferedPipe() {
        this(Integer.MAX_VALUE);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        fillCurrent();
        if (isCurrentExhausted())  {
            if (closed) {
                return -1;
            }
        }
        return current.read(b, off, len);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        boolean inserted = false;
        while (!closed && !inserted) {
            try {
                inserted = queue.offer(new Chunk(b, off, len), TIMEOUT.value, TIMEOUT.unit);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        if (!inserted && closed) {
            throw new IOException("");
        }
    }

    public void close() {
        closed = true;
    }

    private void fillCurrent() {
        if (closed && queue.isEmpty()) {
            return;
        }
        while (isCurrentExhausted()) {
            if (closed) {
                return;
            }
            try {
                current = queue.poll(TIMEOUT.value, TIMEOUT.unit);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    private boolean isCurrentExhausted() {
        return current == null || current.isEmpty();
    }

	// waits until the queue has been drained or the pipe is closed
	void discardQueued() {
		 while (!closed && !queue.isEmpty()) {
		     TIMEOUT.sleep();
		 }
	}
}
