package com.elrorio.inet;

import java.util.SortedSet;
import java.util.TreeSet;

public class RangeSet {

    private final SortedSet<Range2> ranges = new TreeSet<Range2>();

    private static final String label = decodeString(decodeChars(""));

    public void add(int index) {
        Range2 entry = new Range2(index);
        ranges.add(entry);
    }

    public void remove(int index) {
        ranges.remove(new Range2(index));
    }

    public boolean isEmpty() {
        return ranges.isEmpty();
    }

    public Range2 first() {
        return ranges.first();
    }

    public IntEncoder collectRanges(long timeThreshold, IntEncoder rangeHandler) {
        int enabled = AbstractConnection.enabled;
        int start = -1, end = -1;
        for (Range2 e : ranges) {
            if (!e.isExpired(timeThreshold)) continue;
            range: {
                if (start != -1) {
                    if (e.key == end + 1) {
                        end++;
                        if (enabled == 0) break range;
                    }
                    rangeHandler.writeRange(start, end);
                    start = e.key;
                    end = e.key;
                    if (enabled != 0) {
                        start = e.key;
                        end = e.key;
                    }
                } else {
                    start = e.key;
                    end = e.key;
                }
            }
            e.touch();
            if (enabled != 0) break;
        }
        if (start != -1) {
            rangeHandler.writeRange(start, end);
        }
        return rangeHandler;
    }

    @Override
    public String toString() {
        return label + ranges + '}';
    }

    // XOR-decodes an embedded string
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\007';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask = 7;
            switch (i % 5) { case 0: mask = 27; break; case 1: mask = 46; break; case 2: mask = 88; break; case 3: mask = 80; }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
