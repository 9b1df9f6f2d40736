package com.elrorio.util;

public class Duration {
    private static final long MILLIS_PER_HOUR = 3600000L;
    private static final long MILLIS_PER_MINUTE = 60000L;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MINUTES_PER_HOUR = 60L;
    private static Parameters[] flags;
    private static final String[] strings;
    public final long hours;
    public final long millis;
    public final long minutes;
    public final long seconds;
    private static final long HOURS_PER_DAY = 24L;
    private static final long SECONDS_PER_MINUTE = 60L;

    // Decodes the packed string table: chunks prefixed by their length, xored with a key and a rolling mask
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setFlags(null);
        int[] mask = {116, 91, 103, 63, 91, 33, 68};
        int chunkLength = 10;
        int position = -1;
        int key = 28;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 10;
            position = -1;
            key = 94;
            lastPart = true;
        }
        strings = decoded;
    }

    public Duration(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    public static Duration fromMillis(long millis) {
        long hours = millis / MILLIS_PER_HOUR;
        long remaining = millis % MILLIS_PER_HOUR;
        Parameters[] currentFlags = getFlags();
        long minutes = remaining / MILLIS_PER_MINUTE;
        long remaining2 = remaining % MILLIS_PER_MINUTE;
        long seconds = remaining2 / MILLIS_PER_SECOND;
        long remaining3 = remaining2 % MILLIS_PER_SECOND;
        Duration duration = new Duration(hours, minutes, seconds, remaining3);
        if (currentFlags != null) {
            Parameters.setFlags(new String[1]);
        }
        return duration;
    }

    @Override
    public String toString() {
        getFlags();
        StringBuilder builder = new StringBuilder();
        String[] text = Duration.strings;
        String build = builder.append(text[1]).append(hours).append(text[0]).append(minutes).append(text[2])
                .append(seconds).append(text[3]).append(millis).append('}').toString();
        if (Parameters.getFlags() == null) {
            setFlags(new Parameters[1]);
        }
        return build;
    }

    public static void setFlags(Parameters[] flags) {
        Duration.flags = flags;
    }

    public static Parameters[] getFlags() {
        return flags;
    }
}
