package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class TimeWindow {

    public final long start;

    public final long end;

    public final Time maxAge;

    private static String[] labels;

    private static final String[] literals;

    // Decodes the packed string table: each segment is XOR-masked, segment lengths are stored inline.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setLabels(null);
        char segmentLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (19 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        literals = decoded;
    }

    public TimeWindow(long start, long end, Time maxAge) {
        this.start = start;
        this.end = end;
        this.maxAge = maxAge;
    }

    public boolean contains(long timestamp) {
        return start <= timestamp && timestamp <= end;
    }

    public boolean isExpired(long timestamp) {
        return Clock.elapsedSince(timestamp) >= maxAge.toMillis();
    }

    @Override
    public String toString() {
        getLabels();
        String text = new StringBuilder().append(literals[2]).append(start).append(literals[0]).append(end)
                .append(literals[1]).append(maxAge).append('}').toString();

        if (Parameters.getFlags() != null) {
            setLabels(new String[1]);
        }
        return text;
    }


    public static void setLabels(String[] labels) {
        TimeWindow.labels = labels;
    }

    public static String[] getLabels() {
        return labels;
    }
}
