package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockBuffer {
    private final BlockingQueue<Block> queue;
    private volatile boolean closed;
    private Block current;
    private static final Time timeout = Time.millis(10L);
    private static final String closedMessage;

    static {
        // Decodes the obfuscated message constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        closedMessage = new String(chars).intern();
    }

    public static class Block {
        private static final String[] labels;

        static {
            // Decodes the obfuscated label constants
            String[] result = new String[2];
            int stored = 0;
            String packed = "";
            int packedLength = packed.length();
            int partLength = '\t';
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 62;
                            break;
                        case 1:
                            mask = 30;
                            break;
                        case 2:
                            mask = 7;
                            break;
                        case 3:
                            mask = 58;
                            break;
                        case 4:
                            mask = 125;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 45;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (111 ^ mask));
                    index++;
                } while (index < chars.length);
                result[stored++] = new String(chars).intern();
                position += partLength;
                if (position >= packedLength) {
                    break;
                }
                partLength = packed.charAt(position);
            }
            labels = result;
        }

        public final byte[] data;
        public int position;

        private Block(byte[] data, int offset, int length) {
            this.data = ArrayUtils.copy(data, offset, new byte[length]);
            this.position = 0;
        }

        public boolean isConsumed() {
            return position >= data.length;
        }

        public int readInto(byte[] buffer, int offset, int len) {
            int n = Math.min(data.length - position, len);
            System.arraycopy(data, position, buffer, offset, n);
            position += n;
            return n;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            return sb.append(labels[1]).append(data.length).append(labels[0]).append(position).append('}').toString();
        }
    }

    public BlockBuffer(int maxBlocks) {
        this.queue = new LinkedBlockingQueue<>(maxBlocks);
    }

    public BlockBuffer() {
        this(Integer.MAX_VALUE);
    }

    private boolean hasPending() {
        return current != null && !current.isConsumed();
    }

    private void advance() {
        String tag = ByteArrayOutputStream.getTag();
        if (closed && queue.isEmpty()) return;
        while (true) {
            if (hasPending() || closed) return;
            try {
                current = queue.poll(timeout.value, timeout.unit);
            } catch (InterruptedException e) {
                if (tag != null) return;
            }
        }
    }

    public int read2(byte[] array, int offset, int length) throws IOException {
        advance();
        if (!hasPending() && closed) {
            return -1;
        }
        return current.readInto(array, offset, length);
    }

    public void write2(byte[] array, int offset, int length) throws IOException {
        boolean offered = false;
        String tag = ByteArrayOutputStream.getTag();
        while (!closed && !offered) {
            if (tag != null) {
                return;
            }
            try {
                offered = queue.offer(new Block(array, offset, length), timeout.value, timeout.unit);
            } catch (InterruptedException e2) {
                // retried until the block is queued or the buffer is closed
            }
        }
        if (closed && !offered) {
            throw new IOException(BlockBuffer.closedMessage);
        }
    }

    public void close2() {
        closed = true;
    }

    private void flush2() {
        String tag = ByteArrayOutputStream.getTag();
        while (!closed && !queue.isEmpty()) {
            timeout.sleepSafe();
            if (tag != null) break;
        }
    }

    public static class BufferOutputStream extends OutputStream {
        private final BlockBuffer buffer;
        private byte[] single;

        public BufferOutputStream(BlockBuffer buffer) {
            Preconditions.requireNonNull(buffer);
            this.buffer = buffer;
        }

        @Override
        public void write(int data) throws IOException {
            if (single == null) {
                single = new byte[1];
            }
            single[0] = (byte) data;
            write(single);
        }

        @Override
        public void write(byte[] array, int offset, int length) throws IOException {
            this.buffer.write2(array, offset, length);
        }

        @Override
        public void flush() throws IOException {
            this.buffer.flush2();
        }

        @Override
        public void close() {
            this.buffer.close2();
        }
    }

    public static class BufferInputStream extends InputStream {
        private final BlockBuffer buffer;
        private byte[] single;

        public BufferInputStream(BlockBuffer buffer) {
            Preconditions.requireNonNull(buffer);
            this.buffer = buffer;
        }

        @Override
        public int read() throws IOException {
            String tag = ByteArrayOutputStream.getTag();
            if (single == null) {
                single = new byte[1];
            }
            while (true) {
                int n = read(single, 0, 1);
                while (n != 0) {
                    if (tag == null) {
                        return n != -1 ? single[0] & 0xFF : -1;
                    }
                }
            }
        }

        @Override
        public int read(byte[] array, int offset, int length) throws IOException {
            return this.buffer.read2(array, offset, length);
        }

        @Override
        public void close() {
            this.buffer.close2();
        }
    }
}
