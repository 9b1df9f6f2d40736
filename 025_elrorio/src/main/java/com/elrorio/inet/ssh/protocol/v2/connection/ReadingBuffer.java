package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> chunks;
    private int readOffset;
    private volatile int unread;
    private volatile boolean closedFlag;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table used by toString().
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (88 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    public ReadingBuffer() {
        this.chunks = new LinkedList();
    }

    public int available() {
        return unread;
    }

    public boolean empty() {
        return unread == 0;
    }

    public void put(byte[] chunk) {
        if (chunk.length == 0) {
            return;
        }
        chunks.add(chunk);
        unread += chunk.length;
    }

    public int read(byte[] target, int offset, int length) {
        if (empty()) {
            return closedFlag ? -1 : 0;
        }
        byte[] current = currentChunk();
        int actual = Math.min(current.length - readOffset, length);
        ArrayUtils.copy(current, readOffset, target, offset, actual);
        readOffset += actual;
        unread -= actual;
        return actual;
    }

    public void close() {
        closedFlag = true;
    }

    public boolean closed() {
        return closedFlag;
    }

    @Override
    public String toString() {
        return STRINGS[0] + chunks + STRINGS[2] + readOffset + STRINGS[1] + unread + '}';
    }

    private byte[] currentChunk() {
        byte[] current = chunks.get(0);
        if (readOffset < current.length) {
            return current;
        } else {
            chunks.remove(0);
            readOffset = 0;
            return chunks.get(0);
        }
    }
}
