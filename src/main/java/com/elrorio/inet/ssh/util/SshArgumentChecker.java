package com.elrorio.inet.ssh.util;

public final class SshArgumentChecker {

    public static boolean inverted = false;

    private SshArgumentChecker() {
    }

    public static void assertNotNull(Object obj) {
        if (null == obj) {
            throw new NullPointerException();
        }
    }

    public static void assertNotNull(Object obj1, Object obj2) {
        assertNotNull(obj1);
        assertNotNull(obj2);
    }

    public static void assertNotNull(Object obj1, Object obj2, Object obj3) {
        assertNotNull(obj1, obj2);
        assertNotNull(obj3);
    }

    public static void assertInRange(long val, long low, long high) {
        boolean valid = low <= val;
        if (!inverted) {
            if (!valid) {
                throw new IllegalArgumentException();
            }
            valid = val <= high;
        }
        if (valid) {
            return;
        }
        throw new IllegalArgumentException();
    }

    public static void assertGreater(long val1, long val2) {
        if (val2 > val1) {
            throw new IllegalArgumentException();
        }
    }

    public static void assertLess(long val1, long val2) {
        if (val1 > val2) {
            throw new IllegalArgumentException();
        }
    }

    public static void assertEquals(Object obj1, Object obj2) {
        if (!obj1.equals(obj2)) {
            throw new IllegalArgumentException();
        }
    }

}
