package com.elrorio.util;

public final class Logger$Level implements Comparable {

    public static final Logger$Level FINE = new Logger$Level(decodeString(maskToChars("")), 1);
    public static final Logger$Level INFO = new Logger$Level(decodeString(maskToChars("")), 2);
    public static final Logger$Level ERROR = new Logger$Level(decodeString(maskToChars("")), 3);
    public static final Logger$Level OFF = new Logger$Level(decodeString(maskToChars("")), 4);

    protected Logger$Level(String name, int code) {
        Assert.notNull(name);

        this.name = name;
        this.value = code;
    }

    public String getName() {
        return name;
    }

    public int intValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return name;
    }

    public int compareTo(Object o) {
        Logger$Level level = (Logger$Level) o;
        if (value > level.value) {
            return 1;
        } else if (value < level.value) {
            return -1;
        } else {
            return 0;
        }
    }

    private String name;
    private int value;

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 93;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
