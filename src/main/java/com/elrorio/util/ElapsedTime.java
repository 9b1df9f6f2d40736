package com.elrorio.util;

/**
 * Used to represent an elapsed amount of time.
 */
public class ElapsedTime {
    private static final long SECONDS_PER_MINUTE = 60L;
    /** Number of minutes per hour. */
    private static final long MINUTES_PER_HOUR = 60L;
    /** Number of hours per day. */
    private static final long HOURS_PER_DAY = 24L;
    /** Number of millis per second. */
    private static final long MILLIS_PER_SECOND = 1000L;
    /** Number of millis per minute. */
    private static final long MILLIS_PER_MINUTE = 60000L;
    /** Number of millis per hour. */
    private static final long MILLIS_PER_HOUR = 3600000L;
    /** Number of hours. */
    public final long hours;
    /** Number of minutes. */
    public final long minutes;
    /** Number of seconds. */
    public final long seconds;
    /** Number of millis. */
    public final long millis;
    private static boolean enabled;

    /**
     * Calculate a time from a number of milliseconds.
     *
     * @return a ElapsedTime.
     */
    public static ElapsedTime fromMillis(final long millis) {
        long millisRemaining = millis;
        long rh = millisRemaining / MILLIS_PER_HOUR;
        millisRemaining = millisRemaining % MILLIS_PER_HOUR;
        boolean b = isEnabled();
        long rm = millisRemaining / MILLIS_PER_MINUTE;
        millisRemaining = millisRemaining % MILLIS_PER_MINUTE;
        long rs = millisRemaining / MILLIS_PER_SECOND;
        long rms = millisRemaining % MILLIS_PER_SECOND;
        if (!b) {
            Parameters.setEnabled(!Parameters.isNotEnabled());
        }
        return new ElapsedTime(rh, rm, rs, rms);
    }

    /**
     * Create a time with hours, minutes, seconds and millis.
     */
    public ElapsedTime(final long hours, final long minutes,
        final long seconds, final long millis) {
        super();
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    /**
     * Return a string representation of the time.
     */
    @Override
    public String toString() {
        boolean b = isNotEnabled();
        String s = (new StringBuilder()).append(STRINGS[2]).append(hours).append(STRINGS[3]).append(minutes)
            .append(STRINGS[1]).append(seconds).append(STRINGS[0]).append(millis)
            .append('}').toString();
        if (!Parameters.isNotEnabled()) {
            setEnabled(!b);
        }
        return s;
    }

    public static void setEnabled(final boolean enabled) {
        ElapsedTime.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isNotEnabled() {
        return !isEnabled();
    }

    private static final String[] STRINGS;

    // Restores the string table from its encoded segments.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        setEnabled(true);
        int key = 65;
        boolean secondPart = false;
        char segmentLength = '\t';
        int position = -1;
        while (true) {
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            strings[count++] = decode(segment, key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\r';
            position = -1;
            key = 9;
        }
        STRINGS = strings;
    }

    private static String decode(final String segment, final int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
