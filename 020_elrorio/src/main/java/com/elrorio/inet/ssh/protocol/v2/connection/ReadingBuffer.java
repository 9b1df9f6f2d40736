package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtil;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private final List<byte[]> chunks = new LinkedList<>();
    private int readOffset;
    private volatile int buffered;
    private volatile boolean closed;

    public int available() {
        return buffered;
    }

    public boolean empty() {
        return buffered == 0;
    }

    public void put(byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }
        chunks.add(bytes);
        buffered += bytes.length;
    }

    public int read(byte[] bytes, int offset, int length) {
        if (empty()) {
            return closed ? -1 : 0;
        }

        byte[] chunk = currentChunk();
        int remaining = chunk.length - readOffset;
        int lengthToCopy = Math.min(remaining, length);
        ArrayUtil.copy(chunk, readOffset, bytes, offset, lengthToCopy);
        readOffset += lengthToCopy;
        buffered -= lengthToCopy;
        return lengthToCopy;
    }

    public void close() {
        closed = true;
    }

    public boolean closed() {
        return closed;
    }

    private byte[] currentChunk() {
        byte[] chunk = chunks.get(0);
        if (readOffset < chunk.length) {
            return chunk;
        }

        chunks.remove(0);
        readOffset = 0;
        return chunks.get(0);
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(strings[0]).append(chunks).append(strings[2]).append(readOffset).append(strings[1]).append(buffered).append('}');
        return buf.toString();
    }

    private static final String[] strings;

    // Decodes the string constants used by toString()
    static {
        String[] result = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0016';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (79 ^ mask));
            }
            result[count++] = new String(chars).intern();
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = result;
    }
}
