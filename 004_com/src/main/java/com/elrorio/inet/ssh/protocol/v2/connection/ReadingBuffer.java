package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

    private static final String[] encodedStrings = new String[]{
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars(""))
    };
    private final List<byte[]> chunks;
    private int readOffset;
    private volatile int availableCount;
    private volatile boolean endOfInput;


    public ReadingBuffer() {
        chunks = new LinkedList<>();
    }

    // Masks a single-character constant before it is XOR-decoded
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String xorDecode(char[] arr) {
        char c;
        char[] cArr = arr;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    c = 'T';
                    break;
                case 1:
                    c = '*';
                    break;
                case 2:
                    c = 'n';
                    break;
                case 3:
                    c = 18;
                    break;
                default:
                    c = ';';
                    break;
            }
            cArr[i] = (char) (c ^ cArr[i]);
        }
        return new String(cArr).intern();
    }

    public int available() {
        return availableCount;
    }

    public boolean empty() {
        return availableCount == 0;
    }

    public void put(byte[] chunk) {
        if (chunk.length != 0) {
            chunks.add(chunk);
            availableCount += chunk.length;
        }
    }

    public int read(byte[] buf, int off, int len) {
        if (empty()) {
            return endOfInput ? -1 : 0;
        }
        byte[] current = currentChunk();
        int chunkLength = Math.min(current.length - readOffset, len);
        ArrayUtils.copy(current, readOffset, buf, off, chunkLength);
        readOffset += chunkLength;
        availableCount -= chunkLength;
        return chunkLength;
    }

    public void close() {
        endOfInput = true;
    }

    public boolean closed() {
        return endOfInput;
    }

    @Override
    public String toString() {
        return encodedStrings[0] + chunks + encodedStrings[2] + readOffset + encodedStrings[1] + availableCount + '}';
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
}
