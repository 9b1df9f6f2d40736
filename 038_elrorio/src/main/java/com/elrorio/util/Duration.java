package com.elrorio.util;

public class Duration {

    private static final long SECONDS_PER_MINUTE = 60;
    private static final long MINUTES_PER_HOUR = 60;
    private static final long HOURS_PER_DAY = 24;
    private static final long MILLIS_PER_SECOND = 1000;
    private static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * MINUTES_PER_HOUR;

    public static Duration fromMillis(long millis) {
        long hours = millis / MILLIS_PER_HOUR;
        int flag = hashCodeFlag();
        millis %= MILLIS_PER_HOUR;
        long minutes = millis / MILLIS_PER_MINUTE;
        millis %= MILLIS_PER_MINUTE;
        long seconds = millis / MILLIS_PER_SECOND;
        millis %= MILLIS_PER_SECOND;
        Duration duration = new Duration(hours, minutes, seconds, millis);
        if (flag == 0) {
            Parameters.setCounter(Parameters.counterFlag() + 1);
        }
        return duration;
    }

    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;

    public Duration(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    @Override
    public String toString() {
        int g = getHashCode();
        String make = new StringBuilder()
                .append(strings[1])
                .append(hours)
                .append(strings[2])
                .append(minutes)
                .append(strings[3])
                .append(seconds)
                .append(strings[0])
                .append(millis)
                .append('}')
                .toString();
        if (Parameters.getCounter() != 0) {
            setHashCode(g + 1);
        }
        return make;
    }
    private static int state = 0;
    public static void setHashCode(int g) {
        state = g;
    }
    public static int getHashCode() {
        return state;
    }
    public static int hashCodeFlag() {
        if (getHashCode() == 0) {
            return 73;
        } else {
            return 0;
        }
    }

    private static final String[] strings;

    // decodes the string table: two encoded blocks of length-prefixed chunks,
    // each character XOR-ed with the block key and a seven-entry table
    static {
        String[] s = new String[4];
        int i = 0;
        setHashCode(0);
        String d = "";
        int l = d.length();
        char m = '\t';
        int j = -1;
        int k = 70;
        boolean lastBlock = false;
        while (true) {
            j++;
            char[] chArray = d.substring(j, j + m).toCharArray();
            int i1 = 0;
            do {
                int key;
                switch (i1 % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 88;
                }
                chArray[i1] ^= k ^ key;
                i1++;
            } while (i1 < chArray.length);
            s[i++] = new String(chArray).intern();
            j += m;
            if (j < l) {
                m = d.charAt(j);
                continue;
            }
            if (lastBlock) {
                break;
            }
            d = "";
            l = d.length();
            m = '\n';
            j = -1;
            k = 121;
            lastBlock = true;
        }
        strings = s;
    }
}
