package com.elrorio.util;

public class Guards {
    public static boolean checksEnabled;

    static {
        String[] m = new String[5];
        m[0] = "".intern();
        m[1] = "".intern();
        m[2] = "".intern();
        m[3] = "".intern();
        m[4] = "".intern();
        messages = m;
    }

    public static void checkNotNull(Object o) {
        checkNotNull(o, messages[4]);
    }

    public static void checkNotNull(Object o, String msg) {
        if (o == null) {
            throw new NullPointerException(msg);
        }
    }

    public static void checkGreater(long toCheck, long bound, String msg) {
        if (toCheck <= bound) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkAtLeast(long toCheck, long bound, String msg) {
        if (toCheck < bound) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkLess(long toCheck, long bound, String msg) {
        if (toCheck >= bound) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkAtMost(long toCheck, long bound, String msg) {
        if (toCheck > bound) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkInRange(long toCheck, long lowerBound, long upperBound, String msg) {
        checkAtLeast(toCheck,lowerBound, msg);
        checkAtMost(toCheck, upperBound, msg);
    }

    public static void checkInOpenRange(long toCheck, long lowerBound, long upperBound, String msg) {
        checkGreater(toCheck,lowerBound, msg);
        checkLess(toCheck, upperBound, msg);
    }

     public static void checkCondition(boolean toCheck, String msg) {
        if (!toCheck) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkEqual(long toCheck, long value, String msg) {
        if (toCheck != value) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkEquals(Object toCheck, Object value, String msg) {
        checkNotNull(toCheck);
        checkNotNull(value);

        if (!toCheck.equals(value)) {
            throw new IllegalArgumentException(msg);
        }
    }

    private Guards(){}

    public static void checkSlice(byte[] array, int offset, int length) {
        checkNotNull(array);
        checkInRange(offset, 0, array.length, messages[2]+offset);
        checkAtLeast(length, 0, messages[1]+length);
        checkAtMost(offset+length, array.length, messages[3]);
    }

    public static void checkNotEmpty(String s) {
        checkNotNull(s);
        checkGreater(s.length(), 0, messages[0]);
    }

    private static String[] messages;
}
