package com.elrorio.util;

import java.io.Serializable;

public class CyclicCounter implements Serializable {

    private long minimum;
    private long maximum;
    private long current;

    private boolean cyclic;

    private static final String[] strings = new String[7];

    static {
        int count = decode("", 20, 90, 0);
        decode("", 10, 29, count);
    }

    // XOR-decodes the length-prefixed segments of data into strings, starting at index count
    private static int decode(String data, int length, int key, int count) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) return count;
            length = data.charAt(position++);
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0: return 60;
            case 1: return 70;
            case 2: return 26;
            case 3: return 95;
            case 4: return 49;
            case 5: return 80;
            default: return 52;
        }
    }

    public CyclicCounter(long minimum, long maximum, boolean cyclic) {
        Preconditions.checkAtLeast(maximum, minimum, strings[3]);

        this.minimum = minimum;
        this.maximum = maximum;

        reset();

        this.cyclic = cyclic;
    }

    public CyclicCounter(CyclicCounter counter) {
        this(counter.minimum, counter.maximum, counter.cyclic);
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public synchronized long getCurrent() {
        return current;
    }

    public synchronized boolean hasNext() {
        return cyclic || current != maximum;
    }

    public synchronized boolean hasPrevious() {
        return cyclic || current != minimum;
    }

    public synchronized void next() {
        Preconditions.checkState( hasNext(), strings[0] );

        current++;

        if (cyclic && current == maximum + 1) current = minimum;
    }

    public synchronized void previous() {
        Preconditions.checkState(hasPrevious(), strings[6]);

        current--;

        if (cyclic && current == minimum - 1) current = maximum;
    }

    public synchronized void reset() {
        current = minimum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CyclicCounter that = (CyclicCounter) o;

        if (minimum != that.minimum) return false;
        if (maximum != that.maximum) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = (int) (minimum ^ (minimum >>> 32));
        result = 29 * result + (int) (maximum ^ (maximum >>> 32));
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        sb.append(minimum);
        sb.append(strings[2]);
        sb.append(maximum);
        sb.append(strings[1]);
        sb.append(current);
        sb.append(strings[5]);
        sb.append(cyclic);
        sb.append('}');
        return sb.toString();
    }
}
