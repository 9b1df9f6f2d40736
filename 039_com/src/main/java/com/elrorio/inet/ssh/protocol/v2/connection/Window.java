package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Parameters;

public class Window {

    private final long maxSize;
    private volatile long currentSize;


    public Window(long space) {
        Parameters.assertGreaterOrEqual(space, 0L, strings[2]);
        this.maxSize = space;
        this.currentSize = maxSize;
    }

    public void increase(long delta) {
        currentSize += delta;
    }

    public void decrease(int delta) {
        currentSize -= Math.min(currentSize, delta);
    }

    public long size() {
        return currentSize;
    }

    public long space() {
        return Math.max(maxSize - currentSize, 0L);
    }


    @Override
    public String toString() {
        String result = new StringBuilder()
                .append(strings[0]).append(maxSize).append(strings[1])
                .append(currentSize)
                .append('}').toString();

        return result;
    }


    private static final String[] strings;

    // Decodes the string table from length-prefixed parts of a packed string
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 20;
        int position = -1;
        int key = 25;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
