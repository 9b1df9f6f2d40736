package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private static final String[] strings;

    private final List<byte[]> chunks;
    private int readOffset;
    private volatile int unread;
    private volatile boolean closedFlag;

    public ReadingBuffer() {
        this.chunks = new LinkedList<byte[]>();
    }

    public int available() {
        return unread;
    }

    public boolean empty() {
        return unread == 0;
    }

    public void put(byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }
        chunks.add(bytes);
        unread += bytes.length;
    }

    public int read(byte[] dest, int off, int len) {
        if (empty()) {
            return (closedFlag)? -1 : 0;
        }
        byte[] chunk = currentChunk();
        int chunkReadLen = Math.min(chunk.length - readOffset, len);
        ArrayUtils.copyRange(chunk, readOffset, dest, off, chunkReadLen);
        readOffset += chunkReadLen;
        unread -= chunkReadLen;
        return chunkReadLen;
    }

    public void close() {
        closedFlag = true;
    }

    public boolean closed() {
        return closedFlag;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[0]).append(chunks);
        builder.append(strings[1]).append(readOffset);
        builder.append(strings[2]).append(unread);
        builder.append('}');
        return builder.toString();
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

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0016';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int charCount = chars.length;
            int key = 124;
            int k = 0;
            while (true) {
                if (charCount <= k) {
                    decoded[index++] = new String(chars).intern();
                    if ((position += partLength) < encodedLength) {
                        partLength = encoded.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
        }
    }
}
