package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayFormatter;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> buffers = new LinkedList<>();

    private int readOffset;

    private volatile int pending;

    private volatile boolean closed;

    private static final String[] strings;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int key = 95;
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public int available() {
        return pending;
    }

    public boolean empty() {
        return pending == 0;
    }

    public void put(byte[] buffer) {
        if (buffer.length == 0) {
            return;
        }

        buffers.add(buffer);
        pending += buffer.length;
    }

    public int read(byte[] data, int offset, int length) {
        if (empty()) {
            return closed ? -1 : 0;
        }

        byte[] buffer = currentBuffer();
        int available = Math.min(buffer.length - readOffset, length);
        ArrayFormatter.copy(buffer, readOffset, data, offset, available);
        readOffset += available;
        pending -= available;
        return available;
    }

    public void close() {
        closed = true;
    }

    public boolean closed() {
        return closed;
    }

    @Override
    public String toString() {
        return strings[2] + buffers +
                strings[1] + readOffset +
                strings[0] + pending +
                '}';
    }

    private byte[] currentBuffer() {
        byte[] buffer = buffers.get(0);
        if (readOffset < buffer.length) {
            return buffer;
        }

        buffers.remove(0);
        readOffset = 0;
        return buffers.get(0);
    }
}
