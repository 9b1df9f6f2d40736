package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Parameters;

public class Window {

    private final long maxSize;
    private volatile long currentSize;
    private static final String[] strings;

    // Decodes the string constants used by this class
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings = decoded;
    }

    public Window(long maxSize) {
        Parameters.assertGreaterOrEqual(maxSize, 0L, strings[0]);
        this.maxSize = maxSize;
        this.currentSize = maxSize;
    }

    public void increase(long delta) {
        this.currentSize += delta;
    }

    public void decrease(int delta) {
        this.currentSize -= Math.min(this.currentSize, delta);
    }

    public long size() {
        return this.currentSize;
    }

    public long space() {
        return Math.max(this.maxSize - this.currentSize, 0L);
    }

    @Override
    public String toString() {
        return strings[2] + this.maxSize +
                strings[1] + this.currentSize +
                '}';
    }
}
