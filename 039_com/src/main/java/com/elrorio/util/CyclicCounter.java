package com.elrorio.util;

import java.io.Serializable;
import java.util.Objects;

public class CyclicCounter implements Serializable {

    public CyclicCounter(long min, long max, boolean wrap) {
        Parameters.assertGreaterOrEqual(max, min, messages[0]);
        this.min = min;
        this.max = max;
        this.current = this.min;
        this.wrap = wrap;
    }

    public CyclicCounter(CyclicCounter counter) {
        this(counter.min, counter.max, counter.wrap);
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public boolean isWrap() {
        return wrap;
    }

    public synchronized long getCurrent() {
        return current;
    }

    public synchronized boolean hasNext() {
        return wrap || current != max;
    }

    public synchronized boolean hasPrevious() {
        return wrap || current != min;
    }

    public synchronized void next() {
        Parameters.assertStateValid(hasNext(), messages[5]);
        current++;
        if (wrap && current == max + 1) current = min;
    }

    public synchronized void previous() {
        Parameters.assertStateValid(hasPrevious(), messages[6]);
        current--;
        if (wrap && current == min - 1) current = max;
    }

    public synchronized void reset() {
        this.current = min;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CyclicCounter that = (CyclicCounter) o;
        return min == that.min && max == that.max && wrap == that.wrap;
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, wrap);
    }

    @Override
    public String toString() {
        return messages[2] +
                min +
                messages[1] +
                max +
                messages[4] +
                current +
                messages[3] +
                wrap +
                '}';
    }

    private long min;
    private long max;
    private long current;
    private boolean wrap;

    private static final String[] messages;

    // Decodes the message table from length-prefixed, xor-masked chunks.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 15;
        int key = 107;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 20;
            key = 46;
            pos = -1;
            lastPart = true;
        }
        messages = decoded;
    }
}
