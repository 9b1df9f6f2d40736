package com.elrorio.util;

public class ElapsedTime {
    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;
    private static String[] stringCache;
    private static final long SECONDS_PER_MINUTE = 60L;
    private static final long MINUTES_PER_HOUR = 60L;
    private static final long HOURS_PER_DAY = 24L;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60000L;
    private static final long MILLIS_PER_HOUR = 3600000L;
    private static final String[] labels;

    public static ElapsedTime fromMillis(long millis) {
        long hours = millis / 3600000L;
        String[] stringCache = getStringCache();
        millis %= 3600000L;
        long minutes = millis / 60000L;
        millis %= 60000L;
        long seconds = millis / 1000L;
        millis %= 1000L;
        ElapsedTime result = new ElapsedTime(hours, minutes, seconds, millis);
        if (stringCache != null) {
            Preconditions.setStringCache(new String[5]);
        }

        return result;
    }

    public ElapsedTime(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    @Override
    public String toString() {
        getStringCache();
        StringBuilder sb = new StringBuilder();
        String text = sb.append(labels[1]).append(this.hours).append(labels[0]).append(this.minutes).append(labels[2]).append(this.seconds).append(labels[3]).append(this.millis).append('}').toString();
        if (Preconditions.getStringCache() == null) {
            setStringCache(new String[2]);
        }

        return text;
    }

    public static void setStringCache(String[] stringCache) {
        ElapsedTime.stringCache = stringCache;
    }

    public static String[] getStringCache() {
        return stringCache;
    }

    static {
        // XOR-decode the stored label texts, chunk by chunk
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        setStringCache(null);
        int offset = -1;

        outer:
        while (true) {
            int key = 18;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int shift;
                    switch (index % 7) {
                        case 0:
                            shift = 40;
                            break;
                        case 1:
                            shift = 100;
                            break;
                        case 2:
                            shift = 76;
                            break;
                        case 3:
                            shift = 19;
                            break;
                        case 4:
                            shift = 19;
                            break;
                        case 5:
                            shift = 41;
                            break;
                        default:
                            shift = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ shift));
                } while (++index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\n';
                        offset = -1;
                        break;
                }
                key = 99;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }
}
