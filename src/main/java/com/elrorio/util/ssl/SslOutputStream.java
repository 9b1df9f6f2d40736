package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class SslOutputStream extends OutputStream {

    final SecureChannel secureChannel;
    private final ByteBuffer buffer;
    private final byte[] singleByte;
    private static final String[] messages;

    // messages are stored encoded and decoded when the class loads
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 67;
                        break;
                    case 4:
                        key = 15;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (68 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    SslOutputStream(SecureChannel secureChannel) {
        this.secureChannel = secureChannel;
        this.buffer = SslBufferType.APPLICATION.allocate(secureChannel.engine);
        this.singleByte = new byte[]{ 0 };
    }

    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    public void write(byte[] source, int offset, int length) throws IOException {
        int mode = SecureChannel.getMode();
        ensureOpen();
        while (length > 0) {
            fillBuffer(source, offset, length);
            length -= buffer.remaining();
            offset += buffer.remaining();
            flushBuffer();
            ensureCanWrite(length);
            if (mode == 0) {
                break;
            }
        }
    }

    public void close() throws IOException {
        secureChannel.closeOutbound();
    }

    private void ensureOpen() throws IOException {
        if (secureChannel.outbound.isClosed()) {
            throw new IOException(messages[0]);
        }
    }

    private void flushBuffer() throws IOException {
        secureChannel.writeToEngine(buffer);
    }

    private void fillBuffer(byte[] source, int offset, int length) {
        buffer.clear();
        int bufferCapacity = buffer.capacity();
        length = Math.min(length, bufferCapacity);
        buffer.put(source, offset, length);
        buffer.flip();
    }

    private void ensureCanWrite(int length) throws IOException {
        if (!secureChannel.outbound.isClosed()) {
            return;
        }
        if (SecureChannel.getModeFlag() != 0 || length > 0) {
            throw new IOException(messages[1]);
        }
    }
}
