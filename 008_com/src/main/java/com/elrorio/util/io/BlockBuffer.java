package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockBuffer {

    private static final Time AWAIT_TIMEOUT = Time.millis(100L);

    private final BlockingQueue<Block> blocks;
    private volatile boolean closed;
    private Block currentBlock;

    public BlockBuffer(int capacity) {
        this.blocks = new LinkedBlockingQueue<Block>(capacity);
    }

    public BlockBuffer() {
        this(Integer.MAX_VALUE);
    }

    public int get(byte[] src, int off, int len) throws IOException {
        adjustCurrentBlock();
        if (!currentBlockValid() && closed) {
            throw new IOException(closedMessage);
        }
        return currentBlock.get(src, off, len);
    }

    public void put(byte[] src, int off, int len) throws IOException {
        boolean stop = FileSource.stopEarly;
        boolean put = false;
        while (!closed && !put) {
            try {
                put = blocks.offer(new Block(src, off, len), AWAIT_TIMEOUT.value, AWAIT_TIMEOUT.unit);
            }
            catch (InterruptedException e) {
                if (stop) {
                    break;
                }
            }
        }
        if (closed && !put) {
            throw new IOException(closedMessage);
        }
    }

    public void close() {
        closed = true;
    }

    private void adjustCurrentBlock() {
        boolean stop = FileSource.stopEarly;
        while (!currentBlockValid() && !closed) {
            try {
                currentBlock = blocks.poll(AWAIT_TIMEOUT.value, AWAIT_TIMEOUT.unit);
            }
            catch (InterruptedException e) {
                if (stop) {
                    break;
                }
            }
        }
    }

    private boolean currentBlockValid() {
        return currentBlock != null && !currentBlock.isEmpty();
    }

    public static class BufferInputStream extends InputStream {

        private final BlockBuffer buffer;
        private final byte[] oneByteBuffer;

        public BufferInputStream(BlockBuffer buffer) {
            Assert.notNull(buffer);
            this.buffer = buffer;
            this.oneByteBuffer = new byte[1];
        }

        @Override
        public int read() throws IOException {
            return read(oneByteBuffer) != -1 ? oneByteBuffer[0] & 0xFF : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return buffer.get(b, off, len);
        }

        @Override
        public void close() {
            buffer.close();
        }
    }

    public static class BufferOutputStream extends OutputStream {

        private final BlockBuffer buffer;
        private final byte[] oneByteBuffer;

        public BufferOutputStream(BlockBuffer buffer) {
            Assert.notNull(buffer);
            this.buffer = buffer;
            this.oneByteBuffer = new byte[1];
        }

        @Override
        public void write(int b) throws IOException {
            oneByteBuffer[0] = (byte) b;
            write(oneByteBuffer);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            buffer.put(b, off, len);
        }

        @Override
        public void close() {
            buffer.close();
        }
    }

    private static class Block {

        public final byte[] data;
        public final int limit;
        public int offset;

        private Block(byte[] data, int off, int len) {
            this.data = data;
            this.offset = off;
            this.limit = off + len;
        }

        public boolean isEmpty() {
            return offset == limit;
        }

        public int get(byte[] b, int off, int len) {
            int rem = Math.min(limit - offset, len);
            System.arraycopy(data, offset, b, off, rem);
            offset += rem;
            return rem;
        }

        @Override
        public String toString() {
            return labels[0] + data.length + labels[1] + limit + labels[2] + offset + '}';
        }

        // Encoded labels, decoded when the class is initialized
        private static final String[] labels = new String[]{decodeString(toKeyChars("")),
                decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

        private static char[] toKeyChars(String keyingString) {
            char[] keyChars = keyingString.toCharArray();
            if (keyChars.length < 2) {
                keyChars[0] ^= 0x3c;
            }
            return keyChars;
        }

        private static String decodeString(char[] encoded) {
            char[] decoded = encoded;
            for (int i = 0, l = decoded.length; i < l; i++) {
                decoded[i] ^= i % 5 == 0 ? 0x8 : i % 5 == 1 ? 0x41 : i % 5 == 2 ? 0x28 : i % 5 == 3 ? 0x76 : 0x3c;
            }
            return new String(decoded).intern();
        }
    }

    // Encoded message, decoded when the class is initialized
    private static final String closedMessage = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x6c;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x5 : i % 5 == 1 ? 0x6f : i % 5 == 2 ? 0x26 : i % 5 == 3 ? 0x28 : 0x6c;
        }
        return new String(decoded).intern();
    }
}
