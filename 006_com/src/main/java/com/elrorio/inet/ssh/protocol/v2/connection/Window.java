package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Parameters;

import java.util.concurrent.atomic.AtomicLong;

public class Window {

    private final long          initialSize;
    private final AtomicLong    remaining;

    public Window(long initialSize) {
        Parameters.assertGreaterOrEqual(initialSize, 0L, strings[1]);
        this.initialSize = initialSize;
        this.remaining = new AtomicLong(initialSize);
    }

    public void increase(long adjustment) {
        remaining.addAndGet(adjustment);
    }

    public void decrease(int amount) {
        remaining.addAndGet(-Math.min(remaining.get(), amount));
    }

    public long size() {
        return remaining.get();
    }

    public long space() {
        return Math.max(initialSize - remaining.get(), 0L);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(initialSize);
        sb.append(strings[0]).append(remaining);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings;

    // decodes the string table from its encoded block
    static {
        String[] values = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = values;
    }
}
