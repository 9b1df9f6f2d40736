package com.elrorio;

/**
 * Argument- and state-checking utilities.
 *
 * <p>Methods throw {@link IllegalArgumentException}, {@link IllegalStateException} or
 * {@link NullPointerException} when preconditions are violated.
 */
public class Preconditions {
    private Preconditions() {
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void requireNonNull(Object value) {
        requireNonNull(value, MESSAGES[4]);
    }

    public static void checkArgument(boolean condition, String errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkArgumentFalse(boolean condition, String errorMessage) {
        if (condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkGreater(long value, long min, String message) {
        checkArgument(value > min, message);
    }

    public static void checkGreaterOrEqual(long value, long min, String message) {
        checkArgument(value >= min, message);
    }

    public static void checkLess(long value, long max, String message) {
        checkArgument(value < max, message);
    }

    public static void checkLessOrEqual(long value, long max, String message) {
        checkArgument(value <= max, message);
    }

    public static void checkInRange(long value, long min, long max, String message) {
        checkGreaterOrEqual(value, min, message);
        checkLessOrEqual(value, max, message);
    }

    public static void checkExclusiveRange(long value, long min, long max, String message) {
        checkGreater(value, min, message);
        checkLess(value, max, message);
    }

    public static void checkEqual(long value, long expected, String message) {
        checkArgument(value == expected, message);
    }

    public static void checkEquals(Object expected, Object actual, String message) {
        requireNonNull(expected);
        requireNonNull(actual);
        checkArgument(expected.equals(actual), message);
    }

    public static void checkBufferBounds(byte[] buffer, int offset, int length) {
        checkInRange(offset, 0, buffer.length, MESSAGES[1]);
        checkGreaterOrEqual(length, 0, MESSAGES[0]);
        checkLessOrEqual(offset + length, buffer.length, MESSAGES[2]);
    }

    public static void requireNonEmpty(String s) {
        requireNonNull(s);
        checkGreater(s.length(), 0, MESSAGES[5]);
    }

    public static void checkState(boolean condition, String errorMessage) {
        if (!condition) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkPort(int port) {
        checkInRange(port, 1, 65535, MESSAGES[3]);
    }

    public static void checkOneOf(Object value, Object[] values, String message) {
        for (Object v : values) {
            if (v == null && value == null) {
                return;
            }
            if (value != null && value.equals(v)) {
                return;
            }
        }
        throw new IllegalArgumentException(message);
    }

    private static final String[] MESSAGES = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) a[0] ^= 'm';
        return a;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0, n = c.length; i < n; ++i)
            c[i] ^= (char) switch (i % 5) {
                case 0 -> '\'';
                case 1 -> 0x0a;
                case 2 -> ',';
                case 3 -> '1';
                default -> 0x6d;
            };
        return new String(c).intern();
    }
}
