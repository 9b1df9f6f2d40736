package com.elrorio.util.time;

import com.elrorio.util.event.AbstractEvent;

public class Hours {

    //region Fields

    private final long hours;
    private final long minutes;
    private final long seconds;
    private final long millis;

    //endregion

    //region Constructors

    public Hours(long millis) {
        int i = Minutes.sharedCount;

        hours = millis / 3600000L;
        long tmp = millis % 3600000L;
        minutes = tmp / 60000L;
        tmp %= 60000L;
        seconds = tmp / 1000L;
        this.millis = tmp % 1000L;

        if (i != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    //endregion

    //region Public methods

    @SuppressWarnings("UnusedDeclaration")
    public long getHours() {
        return hours;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getMinutes() {
        return minutes;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getSeconds() {
        return seconds;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getMillis() {
        return millis;
    }

    @Override
    public String toString() {
        int i = Minutes.sharedCount;
        String ret =
                strings[3] + hours
                + strings[2] + minutes
                + strings[0] + seconds
                + strings[1] + millis + '}';

        if (AbstractEvent.flag) {
            i += 1;
            Minutes.sharedCount = i;
        }

        return ret;
    }

    //endregion

    //region Static fields

    private static final String[] strings = new String[] {decode(keyChars("")), decode(keyChars("")), decode(keyChars("")), decode(keyChars(""))};

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 31);
        }

        return chars;
    }

    // XOR each character with a key that depends on its position
    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; c > i; i++) {
            char[] tmp = chars;
            char tmp2 = chars[i];
            char current = tmp2;
            int tmp3 = i;
            int key = i;

            switch (key % 5) {
                case 0: {
                    key = 13;
                    break;
                }

                case 1: {
                    key = 80;
                    break;
                }

                case 2: {
                    key = 35;
                    break;
                }

                case 3: {
                    key = 119;
                    break;
                }

                default: {
                    key = 31;
                }
            }

            int mask = key;
            tmp2 = current;
            current = (char) (tmp2 ^ mask);
            char decoded = current;
            tmp[tmp3] = decoded;
        }

        return (new String(chars)).intern();
    }
}
