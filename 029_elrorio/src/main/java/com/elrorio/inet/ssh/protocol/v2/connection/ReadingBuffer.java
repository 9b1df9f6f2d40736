package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ByteArrays;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> buffers;

    private volatile int size;
    private int readOffset;
    private volatile boolean closedFlag;
    private static final String[] STRINGS;

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 12;
        int[] mask = {63, 44, 20, 13, 26, 44, 81};
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (3 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) break;
            chunkLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    {
        buffers = new LinkedList<byte[]>();
    }

    public int available() {
        return size;
    }

    public boolean empty() {
        return size == 0;
    }

    public void put(byte[] buf) {
        if (buf.length == 0) return;

        buffers.add(buf);
        size += buf.length;
    }

    public int read(byte[] buf, int offset, int length) {
        if (empty()) return closedFlag ? -1 : 0;
        byte[] current = currentBuffer();
        int read = Math.min(current.length - readOffset, length);
        ByteArrays.copy(current, readOffset, buf, offset, read);
        readOffset += read;
        size -= read;
        return read;
    }

    private byte[] currentBuffer() {
        byte[] current = buffers.get(0);
        if (readOffset < current.length) return current;

        buffers.remove(0);
        readOffset = 0;
        return buffers.get(0);
    }

    public void close() {
        closedFlag = true;
    }

    public boolean closed() {
        return closedFlag;
    }

    @Override
    public String toString() {
        return STRINGS[1] + buffers
            + STRINGS[2] + readOffset
            + STRINGS[0] + size
            + '}';
    }

}
