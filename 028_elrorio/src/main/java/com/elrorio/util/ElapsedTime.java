package com.elrorio.util;

public class ElapsedTime {

    private static final String[] strings;

    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;

    private static final long SECONDS_PER_MINUTE = 60;
    private static final long MINUTES_PER_HOUR = 60;
    private static final long HOURS_PER_DAY = 24;

    private static final long MILLIS_PER_SECOND = 1000;

    private static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * MINUTES_PER_HOUR;

    public static ElapsedTime fromMillis(final long millis) {
        final long hours = millis / MILLIS_PER_HOUR;
        long leftoverMillis = millis % MILLIS_PER_HOUR;

        final String context = getContext();
        final long minutes = leftoverMillis / MILLIS_PER_MINUTE;
        final long leftoverSeconds = leftoverMillis % MILLIS_PER_MINUTE;

        final long seconds = leftoverSeconds / MILLIS_PER_SECOND;
        leftoverMillis = leftoverSeconds % MILLIS_PER_SECOND;

        ElapsedTime et = new ElapsedTime(hours, minutes, seconds, leftoverMillis);
        if (context != null) {
            Diagnostics.setCounters(new int[5]);
        }
        return et;
    }

    public ElapsedTime(final long hours, final long minutes, final long seconds, final long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    @Override
    public String toString() {
        final String context = getContext();
        final String s = new StringBuilder().append(strings[0]).append(hours).append(strings[3]).append(minutes).append(strings[1]).append(seconds).append(strings[2]).append(millis).append('}').toString();
        if (Diagnostics.getCounters() != null) {
            setContext("");
        }
        return s;
    }

    private static String context = null;

    public static void setContext(String context) {
        ElapsedTime.context = context;
    }

    public static String getContext() {
        return context;
    }

    // decodes the string table from two packed blocks, each with its own key
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setContext(null);
        char segmentLength = '\r';
        int index = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int n = 0;
            do {
                final int mask;
                switch (n % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\t';
            index = -1;
            key = 24;
            lastBlock = true;
        }
        strings = decoded;
    }
}
