package com.elrorio.util;

public final class Logger$Level implements Comparable {

    public static final Logger$Level
            FINE = new Logger$Level(decodeString(toCharBuffer("")), 1),
            INFO = new Logger$Level(decodeString(toCharBuffer("")), 2),
            ERROR = new Logger$Level(decodeString(toCharBuffer("")), 3),
            OFF = new Logger$Level(decodeString(toCharBuffer("")), 4);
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

    public int hashCode() {
        return value;
    }

    public String toString() {
        return name;
    }

    public int compareTo(Object object) {
        Logger$Level anotherLevel = (Logger$Level) object;
        if (value > anotherLevel.value) {
            return 1;
        }
        if (value < anotherLevel.value) {
            return -1;
        }
        return 0;
    }

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 85);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 22 : ((i % 5 == 1) ? 33 : ((i % 5 == 2) ? 99 : ((i % 5 == 3) ? 68 : 85)))));
            }
            return new String(buf).intern();
        }
}
