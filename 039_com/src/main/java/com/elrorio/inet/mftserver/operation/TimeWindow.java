package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class TimeWindow {

    public final long start;
    public final long end;
    public final Time timeout;

    public TimeWindow(long start, long end, Time timeout) {
        this.start = start;
        this.end = end;
        this.timeout = timeout;
    }

    public boolean isWithin(long time) {
        return start <= time && time <= end;
    }

    public boolean isExpired(long timeMillis) {
        return Clock.elapsedSince(timeMillis) >= timeout.toMillis();
    }

    @Override
    public String toString() {
        getState();
        String builder = new StringBuilder()
                .append(strings[1]).append(start)
                .append(strings[0]).append(end)
                .append(strings[2]).append(timeout)
                .append('}').toString();
        if (Parameters.getState() != null) {
            setState("");
        }
        return builder;
    }

    private static String state;

    public static void setState(String value) {
        state = value;
    }

    public static String getState() {
        return state;
    }

    private static final String[] strings;

    // Decodes the encoded string table used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        setState("");
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000e';
        int offset = -1;
        int[] keys = {23, 12, 98, 109, 78, 65, 30};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (98 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }
}
