package com.elrorio.util;

import java.io.Serializable;
import java.util.Objects;

public class CyclicCounter implements Serializable {

    private long min;
    private long max;
    private long current;
    private boolean cyclic;

    public CyclicCounter(long min, long max, boolean cyclic) {
        Parameters.assertGreaterOrEqual(max, min, messages[5]);

        this.min = min;
        this.max = max;
        current = this.min;
        this.cyclic = cyclic;
    }

    public CyclicCounter(CyclicCounter counter) {
        this(counter.min, counter.max, counter.cyclic);
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public synchronized long getCurrent() {
        return current;
    }

    public synchronized boolean hasNext() {
        return cyclic || current != max;
    }

    public synchronized boolean hasPrevious() {
        return cyclic || current != min;
    }

    public synchronized void increment() {
        Parameters.assertStateValid(hasNext(), messages[2]);

        ++current;

        if (cyclic && current == (max + 1)) {
            current = min;
        }
    }

    public synchronized void decrement() {
        Parameters.assertStateValid(hasPrevious(), messages[3]);

        --current;

        if (cyclic && current == (min - 1)) {
            current = max;
        }
    }

    public synchronized void reset() {
        current = min;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CyclicCounter that = (CyclicCounter) obj;

        return min == that.min &&
                max == that.max &&
                cyclic == that.cyclic;
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, cyclic);
    }

    @Override
    public synchronized String toString() {
        return messages[4] + min +
                messages[0] + max +
                messages[6] + current +
                messages[1] + cyclic +
                '}';
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = decodeChunks("", '\r', 6, decoded, 0);
        decodeChunks("", '\u000f', 30, decoded, count);
        messages = decoded;
    }

    // Decodes a sequence of chunks; every chunk after the first is preceded by its length character.
    private static int decodeChunks(String encoded, char firstLength, int key, String[] out, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 105;
            case 2:
                return 110;
            case 3:
                return 69;
            case 4:
                return 71;
            case 5:
                return 71;
            default:
                return 63;
        }
    }
}
