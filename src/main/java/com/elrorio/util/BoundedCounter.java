package com.elrorio.util;

import java.io.Serializable;

public class BoundedCounter implements Serializable {
    private long min;
    private long max;
    private long current;
    private boolean cyclic;
    private static final String[] messages;

    // Decodes the message table: length-prefixed segments, each XOR-ed with a key and a 7-value mask.
    static {
        String[] strs = new String[7];
        int strsIdx = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\b';
        int idx = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            idx++;
            char[] chars = encoded.substring(idx, idx + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strs[strsIdx++] = new String(chars).intern();
            idx += segmentLength;
            if (idx < encodedLength) {
                segmentLength = encoded.charAt(idx);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0014';
            idx = -1;
            key = 85;
            lastPart = true;
        }
        messages = strs;
    }

    public BoundedCounter(long min, long max, boolean cyclic) {
        Parameters.assertGreaterOrEqual(max, min, messages[2]);
        this.min = min;
        this.max = max;
        reset();
        this.cyclic = cyclic;
    }

    public BoundedCounter(BoundedCounter that) {
        this(that.min, that.max, that.cyclic);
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

    public synchronized void next() {
        Parameters.assertStateValid(hasNext(), messages[5]);
        current += 1;
        if (cyclic && current == max + 1) {
            current = min;
        }
    }

    public synchronized void previous() {
        Parameters.assertStateValid(hasPrevious(), messages[6]);
        current -= 1;
        if (cyclic && current == min - 1) {
            current = max;
        }
    }

    public synchronized void reset() {
        current = min;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BoundedCounter cntr = (BoundedCounter) o;

        if (min != cntr.min) {
            return false;
        }
        if (max != cntr.max) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 29 * (int) (min ^ (min >>> 32)) + (int) (max ^ (max >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[3]);
        sb.append(min);
        sb.append(messages[1]);
        sb.append(max);
        sb.append(messages[0]);
        sb.append(current);
        sb.append(messages[4]);
        sb.append(cyclic);
        sb.append('}');
        return sb.toString();
    }
}
