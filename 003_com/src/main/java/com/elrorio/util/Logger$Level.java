package com.elrorio.util;

public final class Logger$Level implements Comparable {

    public static final Logger$Level FINE = new Logger$Level(decryptToString(stringToChars("")), 1);
    public static final Logger$Level INFO = new Logger$Level(decryptToString(stringToChars("")), 2);
    public static final Logger$Level ERROR = new Logger$Level(decryptToString(stringToChars("")), 3);
    public static final Logger$Level OFF = new Logger$Level(decryptToString(stringToChars("")), 4);

    private String name;
    private int value;

    protected Logger$Level(String name, int value) {
        Assert.notNull(name);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int intValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    public int compareTo(Object o) {
        Logger$Level that = (Logger$Level) o;
        return value > that.value ? 1 : value < that.value ? -1 : 0;
    }


    private static char[] stringToChars(String value) {
        final int m = 109;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {102,5,25,105,109};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
