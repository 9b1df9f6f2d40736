package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Parameters;

public class Window {
    private final long capacity;
    private volatile long currentSize;
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int segmentLength = 15;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (98 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public Window(long capacity) {
        Parameters.assertGreaterOrEqual(capacity, 0L, strings[0]);

        this.capacity = capacity;
        this.currentSize = capacity;
    }

    public void increase(long size) {
        this.currentSize += size;
    }

    public void decrease(int size) {
        this.currentSize -= Math.min(currentSize, size);
    }

    public long size() {
        return currentSize;
    }

    public long space() {
        return Math.max(capacity - currentSize, 0L);
    }

    @Override
    public String toString() {
        return strings[1] + capacity +
            strings[2] + currentSize +
            '}';
    }
}
