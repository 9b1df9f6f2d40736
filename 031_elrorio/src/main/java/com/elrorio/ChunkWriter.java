package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class ChunkWriter extends OutputStream {

    private final ByteBuffer buffer;

    private final byte[] singleByte;

    final ChunkSender outer;

    private static final String encodedMessage = decodeString(toCharArray(""));

    ChunkWriter(ChunkSender outer) {
        super();
        this.outer = outer;
        this.buffer = ByteBuffers.allocator.allocate(outer.capacity);
        this.singleByte = new byte[1];
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        boolean flag = ChunkSender.skipLoop;
        checkOpen();
        while (len > 0) {
            fillBuffer(b, off, len);
            len -= buffer.remaining();
            off += buffer.remaining();
            flushBuffer();
            checkLimit(len);
            if (flag) {
                break;
            }
        }
    }

    private void flushBuffer() throws IOException {
        ChunkSender.writeChunk(this.outer, buffer);
    }

    @Override
    public void close() throws IOException {
        this.outer.finish();
    }

    private void checkOpen() throws IOException {
        if (this.outer.state.isClosed()) throw new IOException(encodedMessage);
    }

    // copy as much of the data as fits into the buffer and prepare it for reading
    private void fillBuffer(byte[] b, int off, int len) {
        buffer.clear();
        int copySize = Math.min(len, this.buffer.capacity());
        this.buffer.put(b, off, copySize);
        this.buffer.flip();
    }

    private void checkLimit(int len) throws IOException {
        if (this.outer.state.isClosed() && (len > 0)) {
            throw new IOException(encodedMessage);
        }
    }

    // decoding of the obfuscated string constant
    private static char[] toCharArray(String a) {
        char[] val = a.toCharArray();
        if (val.length < 2) val[0] ^= 126;
        return val;
    }

    private static String decodeString(char[] a) {
        for (int i = 0, len = a.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 118;
                    break;
                case 1:
                    a[i] ^= 98;
                    break;
                case 2:
                    a[i] ^= 99;
                    break;
                case 3:
                    a[i] ^= 61;
                    break;
                default:
                    a[i] ^= 126;
                    break;
            }
        }
        return (new String(a)).intern();
    }
}
