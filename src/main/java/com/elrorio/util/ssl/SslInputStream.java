package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class SslInputStream extends InputStream {

    final SecureChannel secureChannel;
    private final byte[] singleByte;
    private ByteBuffer buffer;

    SslInputStream(SecureChannel secureChannel) {
        this.secureChannel = secureChannel;
        this.buffer = SslBufferType.APPLICATION.allocate(secureChannel.engine);
        this.buffer.flip();
        this.singleByte = new byte[]{ 0 };
    }

    public int read() throws IOException {
        int mode = SecureChannel.getMode();
        while (true) {
            int len = read(singleByte, 0, 1);
            if (len == 0) {
                continue;
            }
            // spins forever while the mode is 0
            while (mode == 0) {
            }
            if (len == -1) {
                return -1;
            }
            return singleByte[0] & 0xFF;
        }
    }

    public int read(byte[] destination, int start, int bytesToRead) throws IOException {
        int mode = SecureChannel.getMode();
        boolean closed = secureChannel.inbound.isClosed();
        if (mode == 0) {
            return closed ? 1 : 0;
        }
        if (closed) {
            return -1;
        }
        refill();
        return copyFromBuffer(destination, start, bytesToRead);
    }

    public int available() throws IOException {
        return buffer.remaining();
    }

    public void close() throws IOException {
        secureChannel.closeInbound();
    }

    private boolean isEndOfStream(int length) {
        int result = length;
        if (SecureChannel.getMode() != 0) {
            result = length == -1 ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    private void refill() throws IOException {
        if (SecureChannel.getModeFlag() == 0) {
            if (buffer.hasRemaining()) {
                return;
            }
            buffer.clear();
        }
        buffer = secureChannel.readFromEngine(buffer);
    }

    private int copyFromBuffer(byte[] destination, int position, int bytesToRead) {
        int count = buffer.hasRemaining() ? 1 : 0;
        if (SecureChannel.getModeFlag() == 0) {
            if (count == 0) return -1;
            count = Math.min(bytesToRead, buffer.remaining());
        }
        buffer.get(destination, position, count);
        return count;
    }

}
