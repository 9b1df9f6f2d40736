package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;

public class ThresholdCounter {

    private final int limit;
    private final long expiry;
    private int count;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        unpack("", 11, 119, strings, 0);
        STRINGS = strings;
    }

    public ThresholdCounter(int limit, Time resetPeriod) {
        this.limit = limit;
        this.expiry = Clock.fromNow(resetPeriod.toMillis());
    }

    public synchronized void increment() {
        count++;
    }

    public synchronized boolean isLimitReached() {
        return limit <= count;
    }

    public boolean isExpired() {
        return Clock.isPast(expiry);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(STRINGS[1])
            .append(limit)
            .append(STRINGS[2])
            .append(expiry)
            .append(STRINGS[0])
            .append(count)
            .append('}')
            .toString();
    }

    // Splits a packed string into length-prefixed segments and decodes each into the table
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 102;
            case 1:
                return 115;
            case 2:
                return 91;
            case 3:
                return 29;
            case 4:
                return 64;
            case 5:
                return 41;
            default:
                return 20;
        }
    }
}
