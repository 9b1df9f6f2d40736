package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

public class TimeWindow {

    private static String label;
    private static final String[] fieldLabels;

    // Decodes the embedded text constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\n';
        setLabel("");
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (114 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        fieldLabels = decoded;
    }

    //~ Instance fields ------------------------------------------------------------------------------------------------

    public final long start;
    public final long end;
    public final Time maxAge;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public TimeWindow(long start, long end, Time maxAge) {
        this.start = start;
        this.end = end;
        this.maxAge = maxAge;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public boolean isWithinRange(long value) {
        return start <= value && value <= end;
    }

    public boolean isOlderThan(long date) {
        return SystemClock.elapsedSince(date) >= maxAge.toMillis();
    }

    @Override
    public String toString() {
        getLabel();
        String result = fieldLabels[1] + this.start +
                fieldLabels[2] + this.end +
                fieldLabels[0] + this.maxAge +
                '}';
        if (Parameters.getSentinel() != null) {
            setLabel("");
        }
        return result;
    }

    public static void setLabel(String label) {
        TimeWindow.label = label;
    }

    public static String getLabel() {
        return TimeWindow.label;
    }
}
