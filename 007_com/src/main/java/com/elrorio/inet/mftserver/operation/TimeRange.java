package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Clocks;

public class TimeRange {
    public final long start;
    public final long end;
    public final Time timeout;

    private static boolean initialized;

    private static final String[] fragments;

    static {
        String[] parts = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        setInitialized(true);
        // each chunk is XOR-decoded and stored in order; the next chunk length follows it
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 35;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (124 ^ key));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        fragments = parts;
    }

    public TimeRange(long start, long end, Time timeout) {
        this.start = start;
        this.end = end;
        this.timeout = timeout;
    }

    public boolean contains(long time) {
        return start <= time && time <= end;
    }

    public boolean isOlderThan(long time) {
        return Clocks.elapsedSince(time) >= timeout.toMillis();
    }

    @Override
    public String toString() {
        boolean initializationFlag = TimeRange.isUninitialized();
        String result = new StringBuilder().
                append(fragments[1]).
                append(start).
                append(fragments[2]).
                append(end).
                append(fragments[0]).
                append(timeout).
                append('}').
                toString();
        if (!Parameters.isFlagCleared()) setInitialized(!initializationFlag);
        return result;
    }

    public static void setInitialized(boolean initialized) { TimeRange.initialized = initialized; }

    public static boolean isInitialized() { return initialized; }

    public static boolean isUninitialized() { return !isInitialized(); }
}
