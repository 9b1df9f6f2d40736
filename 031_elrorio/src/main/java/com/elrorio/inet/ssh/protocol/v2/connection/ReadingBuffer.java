package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ArrayUtil;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private static final String[] strings = decodeStrings(
        encodeChars(""),
        encodeChars(""),
        encodeChars("")
    );

    private final List<byte[]> chunks;
    private int readOffset;
    private volatile int pendingBytes;
    private volatile boolean endOfStream;

    {
        chunks = new LinkedList<byte[]>();
    }

    public int available() {
        return pendingBytes;
    }

    public boolean empty() {
        return pendingBytes == 0;
    }

    public void put(byte[] chunk) {
        if (chunk.length == 0) return;

        chunks.add(chunk);
        pendingBytes += chunk.length;
    }

    public int read(byte[] buffer, int offset, int length) {
        if (empty()) {
            return endOfStream ? -1 : 0;
        }

        byte[] chunk = getCurrentChunk();
        int readLength = Math.min(chunk.length - readOffset, length);
        ArrayUtil.copy(chunk, readOffset, buffer, offset, readLength);
        readOffset += readLength;
        pendingBytes -= readLength;

        return readLength;
    }

    public void close() {
        endOfStream = true;
    }

    public boolean closed() {
        return endOfStream;
    }

    @Override
    public String toString() {
        return strings[1]+chunks+strings[0]+readOffset+strings[2]+pendingBytes+'}';
    }

    // drops the head chunk once fully consumed and moves on to the next one
    private byte[] getCurrentChunk() {
        byte[] chunk = chunks.get(0);
        if(readOffset < chunk.length) {
            return chunk;
        }

        chunks.remove(0);
        readOffset = 0;
        return chunks.get(0);
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 'L';
        }

        return chars;
    }

    private static String[] decodeStrings(char[] ... strs) {
        String[] result = new String[strs.length];

        for (int idx = 0, len=strs.length; idx<len; idx++) {
            result[idx] = decodeString(strs[idx]);
        }

        return result;
    }

    private static String decodeString(char[] chars) {

        for (int idx = 0, len=chars.length; idx<len; idx++) {

            char ch = chars[idx];

            int key;

            switch (idx % 5) {
                case 0: key = ']'; break;

                case 1: key = 'M'; break;

                case 2: key = 'T'; break;

                case 3: key = 'Y'; break;

                case 4:
                default: key = 'L';
            }

            ch ^= key;

            chars[idx] = ch;
        }

        return new String(chars).intern();
    }
}
