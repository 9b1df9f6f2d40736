package com.elrorio.util.time;

import com.elrorio.inet.Connection2;

public class Hours {

    //region Variables
    public final long hours;
    public final long minutes;
    public final long seconds;
    public final long millis;
    //endregion


    //region Instance creation
    public static Hours forTimeSpan(long timeSpan) {
        int accessCount = Hours.accessCount;
        long hours = timeSpan / 3600000L;
        timeSpan %= 3600000L;
        long minutes = timeSpan / 60000L;
        timeSpan %= 60000L;
        long seconds = timeSpan / 1000L;
        timeSpan %= 1000L;

        Hours result = new Hours(hours, minutes, seconds, timeSpan);
        if (accessCount != 0) {
            Connection2.flag = !Connection2.flag;
        }
        return result;
    }

    public Hours(long hours, long minutes, long seconds, long millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }
    //endregion


    //region Inherited Utility
    @Override
    public String toString() {
        int accessCount = Hours.accessCount;
        String text = strings[3] + this.hours + strings[0] + this.minutes + strings[1] + this.seconds + strings[2] + this.millis + '}';
        if (Connection2.flag) {
            accessCount++;
            Hours.accessCount = accessCount;
        }
        return text;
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
            chars[0] ^= 0x2A;
        }

        return chars;
    }
    //endregion


    //region Class Variables
    public static int accessCount;
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        39, 87, 54, 126, 42
    };

    private static final String strings[] = new String[]{
        unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    };
    //endregion
}
