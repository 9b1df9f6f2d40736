package com.elrorio.util.time;

public class Minutes {

    //region Variables
    private final long minutes;
    private final long seconds;
    private final long millis;
    //endregion


    //region Instance creation
    public Minutes(long timeSpan) {
        this.minutes = timeSpan / 60000L;
        timeSpan %= 60000L;
        this.seconds = timeSpan / 1000L;
        timeSpan %= 1000L;
        this.millis = timeSpan;
    }
    //endregion


    //region Properties
    public long getMinutes() {
        return this.minutes;
    }

    public long getSeconds() {
        return this.seconds;
    }

    public long getMillis() {
        return this.millis;
    }
    //endregion


    //region Inherited Utility
    @Override
    public String toString() {
        return strings[1] + this.minutes + strings[2] + this.seconds + strings[0] + this.millis + '}';
    }
    //endregion


    //region Utility Functions
    // XORs each character with a rotating five-value key
    private static String unscramble(char[] characters) {
        for (int i = 0, end = characters.length; end > i; ++i) {
            characters[i] ^= scrambleChars[i % 5];
        }

        return new String(characters).intern();
    }

    private static char[] prepareChars(String characterList) {
        char[] chars = characterList.toCharArray();

        if (2 > chars.length) {
            chars[0] ^= 0x7B;
        }

        return chars;
    }
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        15, 65, 51, 46, 123
    };

    private static final String strings[] = new String[]{
        unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    };
    //endregion
}
