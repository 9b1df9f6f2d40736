package com.elrorio.util.time;

import com.elrorio.util.event.AbstractEvent;

/**
 * <code>Hours</code> represent a time span expressed in
 * hours, minutes, seconds, milliseconds.
 */
public class Hours {

    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;

    /**
     * Converts a time span to <code>Hours</code> instance.
     *
     * @param timeSpan Time span in milliseconds.
     * @return New <code>Hours</code> instance.
     */
    public static Hours forTimeSpan(long timeSpan) {
        final int t = tickCount;
        long hours = timeSpan / (1000 * 60 * 60);
        timeSpan %= (1000 * 60 * 60);
        long minutes = timeSpan / (1000 * 60);
        timeSpan %= (1000 * 60);
        long seconds = timeSpan / 1000;
        timeSpan %= 1000;
        long millis = timeSpan;
        Hours days = new Hours(hours, minutes, seconds, millis);
        if (t != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return days;
    }

    /**
     * Creates a new <code>Hours</code> instance.
     *
     * @param hours   Hours.
     * @param minutes Minutes.
     * @param seconds Seconds.
     * @param millis  Milliseconds.
     */
    public Hours(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        final int t = tickCount;
        String result = decodeTable[2] + hours + decodeTable[3] + minutes + decodeTable[1] + seconds + decodeTable[0] + millis + '}';
        if (AbstractEvent.stateFlag) {
            tickCount = t + 1;
        }
        return result;
    }

    private static final String[] decodeTable = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public static int tickCount = 0;

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 7L;
                    break;
                case 1:
                    key = (int) 108L;
                    break;
                case 2:
                    key = (int) 93L;
                    break;
                case 3:
                    key = (int) 71L;
                    break;
                default:
                    key = (int) 118L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
