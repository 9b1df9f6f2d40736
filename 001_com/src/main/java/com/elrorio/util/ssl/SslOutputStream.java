package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class SslOutputStream extends OutputStream {

    final SslEngineWrapper owner;
    private final ByteBuffer buffer;
    private final byte[] singleByte;

    private SslOutputStream(SslEngineWrapper owner) {
        this.owner = owner;
        buffer = SslBufferType.APPLICATION.allocate(SslEngineWrapper.engineOf(owner));
        singleByte = new byte[1];
    }

    SslOutputStream(SslEngineWrapper owner, SslAccessTag tag) {
        this(owner);
    }

    @Override
    public void write(int given) throws IOException {
        singleByte[0] = (byte) given;
        write(singleByte);
    }

    @Override
    public void write(byte[] givenByte, int offset, int remain) throws IOException {
        ensureOpen();

        while (remain > 0) {
            fillBuffer(givenByte, offset, remain);
            remain -= buffer.remaining();
            offset += buffer.remaining();

            flushBuffer();
            checkSpace(remain);
        }
    }

    private void flushBuffer() throws IOException {
        SslEngineWrapper.wrapFor(owner, buffer);
    }

    @Override
    public void close() throws IOException {
        SslEngineWrapper.closeOutboundOf(owner);
    }

    private void ensureOpen() throws IOException {
        if (SslEngineWrapper.outboundOf(owner).isClosed()) {
            throw new IOException(messages[1]);
        }
    }

    private void fillBuffer(byte[] givenByte, int offset, int remain) {
        buffer.clear();
        int give = Math.min(remain, buffer.capacity());
        buffer.put(givenByte, offset, give);
        buffer.flip();
    }

    private void checkSpace(int remain) throws IOException {
        if (SslEngineWrapper.outboundOf(owner).isClosed()) {
            if (remain > 0) {
                throw new IOException(messages[0]);
            }
        }
    }

    // Decodes the packed message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0011';
        int[] keys = {85, 54, 70, 70, 22, 127, 39};
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (20 ^ keys[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static final String[] messages;


}
