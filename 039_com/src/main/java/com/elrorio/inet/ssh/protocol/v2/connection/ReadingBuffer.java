package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> buffers = new LinkedList<byte[]>();
    private int readOffset;
    private volatile int pendingBytes;
    private volatile boolean closed;
    private static final String[] strings;

    // decodes the string table used by toString()
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0012';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (50 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public int available() {
        return pendingBytes;
    }

    public boolean empty() {
        return (pendingBytes == 0);
    }

    public void put(byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }

        buffers.add(bytes);
        pendingBytes += bytes.length;
    }

    public int read(byte[] bytes, int offset, int length) {
        if (empty()) {
            return closed ? -1 : 0;
        }

        byte[] currentBuffer = currentBuffer();
        int fromOffset = currentBuffer.length - readOffset;
        int bytesCopied = Math.min(fromOffset, length);
        ArrayUtils.copyInto(currentBuffer, readOffset, bytes, offset, bytesCopied);
        readOffset += bytesCopied;
        pendingBytes -= bytesCopied;
        return bytesCopied;
    }

    public void close() {
        closed = true;
    }

    public boolean closed() {
        return closed;
    }

    @Override
    public String toString() {
        return (new StringBuilder())
            .append(strings[2]).append(buffers)
            .append(strings[0]).append(readOffset)
            .append(strings[1]).append(pendingBytes)
            .append('}')
            .toString();
    }

    private byte[] currentBuffer() {
        byte[] buf = buffers.get(0);

        if (readOffset < buf.length) {
            return buf;
        }

        buffers.remove(0);
        readOffset = 0;
        return buffers.get(0);
    }
}
