package com.elrorio.util.time;

public class Minutes {

    //region Fields

    private final long minutes;
    private final long seconds;
    private final long millis;

    public static int sharedCount = 0;

    //endregion

    //region Constructors

    public Minutes(long millis) {
        super();
        minutes = millis / 60000L;
        long tmp = millis % 60000L;
        seconds = tmp / 1000L;
        this.millis = tmp % 1000L;
    }

    //endregion

    //region Public methods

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
        return strings[1] + minutes
                + strings[2] + seconds
                + strings[0] + millis + '}';
    }

    //endregion

    //region Static fields

    private static final String[] strings = new String[] {decode(keyChars("")), decode(keyChars("")), decode(keyChars(""))};

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 15);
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
                    key = 120;
                    break;
                }

                case 1: {
                    key = 8;
                    break;
                }

                case 2: {
                    key = 44;
                    break;
                }

                case 3: {
                    key = 93;
                    break;
                }

                default: {
                    key = 15;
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
