package com.elrorio.util.time;

/**
 * <code>Minutes</code> represent a time span expressed in
 * minutes, seconds, milliseconds.
 */
public class Minutes {

    private final long minutes;
    private final long seconds;
    private final long millis;
    private static final String[] decodeTable = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    /**
     * Creates a new <code>Minutes</code> instance.
     *
     * @param timeSpan Time span in milliseconds.
     */
    public Minutes(long timeSpan) {
        this.minutes = timeSpan / (1000 * 60);
        timeSpan %= (1000 * 60);

        this.seconds = timeSpan / 1000;
        timeSpan %= 1000;

        this.millis = timeSpan;
    }

    /**
     * @return minutes
     */
    public long getMinutes() {
        return minutes;
    }

    /**
     * @return seconds
     */
    public long getSeconds() {
        return seconds;
    }

    /**
     * @return millis
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return decodeTable[2] + minutes + decodeTable[0] + seconds + decodeTable[1] + millis + '}';
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 34L;
                    break;
                case 1:
                    key = (int) 3L;
                    break;
                case 2:
                    key = (int) 60L;
                    break;
                case 3:
                    key = (int) 111L;
                    break;
                default:
                    key = (int) 101L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
