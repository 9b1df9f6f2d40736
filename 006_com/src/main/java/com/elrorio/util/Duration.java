package com.elrorio.util;

public class Duration {

    private static final long MINUTES_PER_HOUR = 60L;

    private static final long SECONDS_PER_MINUTE = 60L;

    private static final long HOURS_PER_DAY = 24L;

    private static final long MILLIS_PER_SECOND = 1000L;

    private static final long MILLIS_PER_MINUTE = 60000L;

    private static final long MILLIS_PER_HOUR = 3600000L;

    public final long hours;

    public final long minutes;

    public final long seconds;

    public final long millis;

    private static Parameters[] savedParameters;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        final String[] strings = new String[4];
        int n = 0;
        String s = "";
        int length = "".length();
        char c = '\r';
        final Parameters[] parameters = new Parameters[3];
        int i = -1;
        setParameters(parameters);
        int key = 95;
        boolean lastPart = false;
        while (true) {
            i++;
            final char[] charArray = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (key ^ mask));
                j++;
            } while (j < charArray.length);
            strings[n++] = new String(charArray).intern();
            if ((i += c) < length) {
                c = s.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = "".length();
            c = '\n';
            i = -1;
            key = 61;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static Duration fromMillis(long millis) {
        long t = millis;
        long hours = t / 3600000;
        t -= hours * 3600000;
        Parameters[] parameters = getParameters();
        long minutes = t / 60000;
        t -= minutes * 60000;
        long seconds = t / 1000;
        t -= seconds * 1000;
        Duration duration = new Duration(hours, minutes, seconds, t);
        if (parameters == null) {
            Parameters.setCurrent("");
        }
        return duration;
    }

    public Duration(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    @Override
    public String toString() {
        getParameters();
        String[] strL = STRINGS;
        String result = strL[0] + this.hours + strL[2] + this.minutes + strL[1] + this.seconds + strL[3] + this.millis + '}';
        if (Parameters.getCurrent() != null) {
            setParameters(new Parameters[5]);
        }
        return result;
    }

    public static void setParameters(Parameters[] parameters) {
        savedParameters = parameters;
    }

    public static Parameters[] getParameters() {
        return savedParameters;
    }
}
