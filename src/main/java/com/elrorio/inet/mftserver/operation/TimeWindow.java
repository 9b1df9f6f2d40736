package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

/**
 * Represents a time window bounded by {@link TimeWindow#start} and {@link TimeWindow#end}
 * with a maximum age of {@link TimeWindow#maxAge}.
 */
public class TimeWindow {

    public final long start;
    public final long end;
    public final Time maxAge;

    /** Variable Container */
    private static String sharedString;

    private static final String[] labels;

    /** Static Constructor, decodes the labels used by toString */
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\n';
        setSharedString("");
        int index = -1;
        while (true) {
            char[] chars = encoded.substring(++index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (119 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    /**
     * Creates an instance of {@link TimeWindow}
     *
     * @param start lower time bound
     * @param end upper time bound
     * @param maxAge maximum age
     */
    public TimeWindow(long start, long end, Time maxAge) {
        this.start = start;
        this.end = end;
        this.maxAge = maxAge;
    }

    /**
     * Evaluates provided instanceAge by start/end
     *
     * @param instanceAge time to check against the bounds
     */
    public boolean contains(long instanceAge) {
        return start <= instanceAge && instanceAge <= end;
    }

    /**
     * Evaluates provided initAge by maxAge
     *
     * @param initAge initial time the elapsed time is measured from
     */
    public boolean isExpired(long initAge) {
        return Clock2.elapsedSince(initAge) >= maxAge.toMillis();
    }

    public String toString() {
        String result = labels[2] + start +
                labels[1] + end +
                labels[0] + maxAge +
                '}';
        if (Parameters.getSharedFlags() != null) {
            setSharedString("");
        }
        return result;
    }

    /** Variable Setter */
    public static void setSharedString(String string) {
        sharedString = string;
    }

    /** Variable Getter */
    public static String getSharedString() {
        return sharedString;
    }
}
