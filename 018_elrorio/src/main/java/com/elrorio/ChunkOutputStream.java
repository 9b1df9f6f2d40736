package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class ChunkOutputStream extends OutputStream {

    final SslStreams sslStreams;
    private final ByteBuffer buffer;
    private final byte[] single;
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0011';
        int index = -1;
        while (true) {
            index++;
            String message = decode(114, decodeChars(encoded.substring(index, index + chunkLength)));
            decoded[count++] = message;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        messages = decoded;
    }

    private ChunkOutputStream(SslStreams sslStreams) {
        this.sslStreams = sslStreams;
        this.buffer = Buffers.app.create(sslStreams.engine);
        this.single = new byte[1];
    }

    @Override
    public void write(int b) throws IOException {
        single[0] = (byte) b;
        write(single);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        ensureOpen();
        while (len > 0) {
            fillBuffer(bytes, off, len);
            len -= buffer.remaining();
            off += buffer.remaining();
            flushBuffer();
            checkWritable(len);
        }
    }

    private void flushBuffer() throws IOException {
        sslStreams.writeAll(buffer);
    }

    @Override
    public void close() throws IOException {
        sslStreams.closeOutput();
    }

    private void ensureOpen() throws IOException {
        try {
            if (sslStreams.writer.isClosed()) {
                throw new IOException(messages[0]);
            }
        } catch (IOException e) {
            throw unwrap(e);
        }
    }

    private void fillBuffer(byte[] bytes, int off, int len) {
        buffer.clear();
        int min = Math.min(len, buffer.capacity());
        buffer.put(bytes, off, min);
        buffer.flip();
    }

    private void checkWritable(int length) throws IOException {
        try {
            if (sslStreams.writer.isClosed() && length > 0) {
                throw new IOException(messages[1]);
            }
        } catch (IOException e) {
            throw unwrap(e);
        }
    }

    private static IOException unwrap(IOException e) {
        return e;
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
