package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class PipeOutputStream extends OutputStream {
    private final Long handle;
    private final ChunkBuffer queue;
    private final int chunkSize;
    private final DataSink sink;
    private final byte[] bytes;
    private int count;
    private boolean closed;

    private static final String[] strings = {"", ""};

    public PipeOutputStream(Long handle, ChunkBuffer queue, long bufferSize, DataSink sink) {
        this.handle = handle;
        Assert.notNull(queue);
        this.queue = queue;
        Assert.greater(bufferSize, 0L, strings[1]);
        chunkSize = (int) bufferSize;
        Assert.notNull(sink);
        this.sink = sink;
        bytes = new byte[chunkSize];
    }

    @Override
    public synchronized void flush() throws IOException {
        synchronized (queue) {
            int totalSent = 0;
            while (totalSent < count) {
                waitForData();
                byte[] msg = new byte[chunkLength(count - totalSent)];
                System.arraycopy(bytes, totalSent, msg, 0, msg.length);
                totalSent += msg.length;
                queue.consume(msg.length);
                sink.send(handle, msg);
            }
            count = 0;
        }
    }

    @Override
    public synchronized void write(int b) throws IOException {
        bytes[count++] = (byte) b;
        flushIfFull();
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);
        for (int n; len > 0; len -= n, count += n, off += n, flushIfFull()) {
            n = bytes.length - count;
            if (n > len) {
                n = len;
            }
            System.arraycopy(b, off, bytes, count, n);
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private void flushIfFull() throws IOException {
        if (count == bytes.length) {
            flush();
        }
    }

    // Blocks until the buffer has room for more data or the stream is closed.
    private void waitForData() throws IOException {
        while (!closed && queue.getAvailable() == 0) {
            try {
                queue.wait();
            } catch (Exception e) {
            }
        }
        if (closed) {
            throw new IOException(strings[0]);
        }
    }

    private int chunkLength(int remaining) {
        return Math.min(remaining, Math.min(queue.getAvailable(), chunkSize));
    }
}
