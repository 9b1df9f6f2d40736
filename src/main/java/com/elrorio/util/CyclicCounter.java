package com.elrorio.util;

import java.io.Serializable;

/**
 * CyclicCounter is used to create a counter which values could be retrieved in cyclic manner.
 *
 * For example you have alphabet of characters and you would like to obtain some word with one letter maximum. So
 * create needed counter with size of alphabet, then get value of a current position, convert value to character and
 * increase position of counter. This operation can be easily repeated in the cycle until counter reaches its boundary.
 * After that reset operation needs to be invoked.
 *
 * Additionally there is "cycle" mode when counter returns to its initial state after last value.
 *
 * This class is thread safe
 *
 */
public class CyclicCounter implements Serializable {

    private long minimum;
    private long maximum;

    private long current;
    private boolean cyclic;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        chunks:
        while (true) {
            int key = 65;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int charKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String text = new String(chars).intern();
                            switch (currentState) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            key = 26;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            state = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = charKey;
                    int target = index;
                    while (true) {
                        char letter = chars[target];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 123;
                                break;
                            case 2:
                                mask = 18;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 59;
                                break;
                            case 5:
                                mask = 127;
                                break;
                            default:
                                mask = 16;
                                break;
                        }
                        chars[target] = (char) (letter ^ (xorKey ^ mask));
                        index++;
                        if (charKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = charKey;
                        target = charKey;
                    }
                }
            }
        }
    }

    public CyclicCounter(long min, long max, boolean cyclic) {
        Preconditions.checkGreaterOrEqual(max, min, strings[5]);

        minimum = min;
        maximum = max;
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
        Preconditions.checkState(hasNext(), strings[2]);

        current += 1L;
        if (cyclic && current == maximum + 1L) {
            current = minimum;
        }
    }

    public synchronized void previous() {
        Preconditions.checkState(hasPrevious(), strings[0]);

        current -= 1L;
        if (cyclic && current == minimum - 1L) {
            current = maximum;
        }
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
        return maximum == that.maximum;

    }

    @Override
    public int hashCode() {
        int result = (int) (minimum ^ (minimum >>> 32));
        result = 29 * result + (int) (maximum ^ (maximum >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(strings[6]).append(minimum).append(strings[4]).append(maximum).append(strings[3]).append(current).append(strings[1]).append(cyclic).append('}');

        return sb.toString();
    }
}
