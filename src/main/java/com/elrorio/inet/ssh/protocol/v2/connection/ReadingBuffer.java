package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtils2;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> chunks = new LinkedList<byte[]>();
    private int readOffset;
    private volatile int count;
    private volatile boolean endOfStream;

    public int available() {
        return count;
    }

    public boolean empty() {
        return count == 0;
    }

    public void put(byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }
        chunks.add(bytes);
        count += bytes.length;
    }

    public int read(byte[] arr, int offset, int length) {
        if (empty()) {
            return endOfStream ? -1 : 0;
        }
        byte[] chunk = currentChunk();
        int n = Math.min(chunk.length - readOffset, length);
        ArrayUtils2.copy(chunk, readOffset, arr, offset, n);
        readOffset += n;
        count -= n;
        return n;
    }

    public void close() {
        endOfStream = true;
    }

    public boolean closed() {
        return endOfStream;
    }

    @Override
    public String toString() {
        return "" + chunks +
                "" + readOffset +
                "" + count + '}';
    }

    private byte[] currentChunk() {
        byte[] chunk = chunks.get(0);
        if (readOffset < chunk.length) {
            return chunk;
        }
        chunks.remove(0);
        readOffset = 0;
        return chunks.get(0);
    }
}
