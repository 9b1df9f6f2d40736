package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class SslOutputStream extends OutputStream {

    final SslConnection connection;
    private final ByteBuffer buffer;
    private final byte[] singleByte;

    private SslOutputStream(SslConnection connection) {
        this.connection = connection;
        this.buffer = BufferAllocator.APPLICATION.allocate(SslConnection.engineOf(this.connection));
        singleByte = new byte[1];
    }

    @Override
    public void write(int number) throws IOException {
        singleByte[0] = (byte) number;
        write(singleByte);
    }

    @Override
    public void write(byte[] that, int offset, int length) throws IOException {
        checkWritable();
        while (length > 0) {
            fillBuffer(that, offset, length);
            length -= buffer.remaining();
            offset += buffer.remaining();
            flushBuffer();
            checkPending(length);
        }
    }

    private void flushBuffer() throws IOException {
        SslConnection.wrapOf(connection, buffer);
    }

    @Override
    public void close() throws IOException {
        SslConnection.closeOutboundOf(connection);
    }

    private void checkWritable() throws IOException {
        if (SslConnection.outputPipeOf(connection).isClosed())
            throw new IOException(errorMessages[1]);
    }

    private void fillBuffer(byte[] that, int offset, int length) {
        buffer.clear();
        int n = Math.min(length, buffer.capacity());
        buffer.put(that, offset, n);
        buffer.flip();
    }

    private void checkPending(int length) throws IOException {
        if (SslConnection.outputPipeOf(connection).isClosed() && length > 0)
            throw new IOException(errorMessages[0]);
    }

    private static final String[] errorMessages;

    // decodes the string constants
    static {
        String[] messages = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (32 ^ mask));
            }
            messages[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        errorMessages = messages;
    }

    SslOutputStream(SslConnection connection, AccessMarker ignored) {
        this(connection);
    }
}
