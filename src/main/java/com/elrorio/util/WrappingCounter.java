package com.elrorio.util;

import java.io.Serializable;
import java.util.Objects;

public class WrappingCounter implements Serializable {

    private long min;
    private long max;
    private long current;
    private boolean wrapping;

    public WrappingCounter(long min, long max, boolean wrapping) {
        Parameters.assertGreaterOrEqual(max, min, strings[3]);

        this.min = min;
        this.max = max;
        this.current = min;
        this.wrapping = wrapping;
    }

    public WrappingCounter(WrappingCounter other) {
        this(other.min, other.max, other.wrapping);
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public boolean isWrapping() {
        return wrapping;
    }

    public synchronized long getCurrent() {
        return current;
    }

    synchronized public boolean hasNext() {
        return wrapping || current != max;
    }

    synchronized public boolean hasPrevious() {
        return wrapping || current != min;
    }

    synchronized public void advance() {
        Parameters.assertStateValid(hasNext(), strings[2]);

        current++;
        if (wrapping && current == max + 1) {
            current = min;
        }
    }

    synchronized public void retreat() {
        Parameters.assertStateValid(hasPrevious(), strings[4]);
        current--;

        if (wrapping && current == min - 1) {
            current = max;
        }
    }

    synchronized public void reset() {
        current = min;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if ((o == null) || (getClass() != o.getClass())) { return false; }

        WrappingCounter that = (WrappingCounter) o;
        return (min == that.min) &&
                (max == that.max) &&
                (wrapping == that.wrapping);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, wrapping);
    }

    @Override
    public String toString() {
        return strings[1] +
                min +
                strings[5] +
                max +
                strings[6] +
                current +
                strings[0] +
                wrapping +
                '}';
    }

    private static final String[] strings;

    // the messages are stored encoded and decoded here
    static {
        String[] decoded = new String[7];
        int count = 0;

        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int position = -1;
        int seed = 48;
        boolean lastSegment = false;

        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 123;
                        break;
                    case 4:
                        key = 35;
                        break;
                    case 5:
                        key = 109;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }

            // continue with the second segment, which uses another seed
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            position = -1;
            seed = 59;
            lastSegment = true;
        }

        strings = decoded;
    }
}
