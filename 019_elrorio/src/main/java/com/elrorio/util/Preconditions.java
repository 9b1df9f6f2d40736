package com.elrorio.util;

public final class Preconditions {

    private static final String[] strings;
    private static boolean enabled;

    static {
        setEnabled(true);
        // decodes two packed sections of the message table, XOR-masking each character
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 17;
        int sectionMask = 66;
        boolean secondSection = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 11; break;
                    case 1: mask = 97; break;
                    case 2: mask = 106; break;
                    case 3: mask = 85; break;
                    case 4: mask = 2; break;
                    case 5: mask = 96; break;
                    default: mask = 18; break;
                }
                chars[pos] = (char) (chars[pos] ^ (sectionMask ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondSection) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 27;
            sectionMask = 6;
            secondSection = true;
            offset = -1;
        }
        strings = decoded;
    }

    public static void setEnabled(boolean enabled) {
        Preconditions.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }



    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }


    public static void checkNotNull(Object o) {
        checkNotNull(o, strings[4]);
    }


    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new IllegalArgumentException(message);
        }
    }


    public static void checkArgumentFalse(boolean condition, String message) {
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }



    public static void checkGreaterThan(long arg, long min, String message) {
        checkArgument(arg > min, message);
    }


    public static void checkAtLeast(long arg, long min, String message) {
        checkArgument(arg >= min, message);
    }


    public static void checkLessThan(long arg, long min, String message) {
        checkArgument(arg < min, message);
    }


    public static void checkAtMost(long arg, long max, String message) {
        checkArgument(arg <= max, message);
    }


    public static void checkEqualLong(long arg, long value, String message) {
        checkArgument(arg == value, message);
    }


    public static void checkInRange(long arg, long min, long max, String message) {
        checkAtLeast(arg, min, message);
        checkAtMost(arg, max, message);
    }


    public static void checkInRangeExclusive(long arg, long min, long max, String message) {
        checkGreaterThan(arg, min, message);
        checkLessThan(arg, max, message);
    }


    public static void checkEquals(Object arg, Object value, String message) {
        checkNotNull(arg);
        checkNotNull(value);
        checkArgument(arg.equals(value), message);
    }


    public static void checkArrayRange(byte[] bytes, int offset, int length) {
        checkInRange(offset, 0, bytes.length, strings[0]);
        checkAtLeast(length, 0, strings[2]);
        checkAtMost(offset + length, bytes.length, strings[3]);
    }


    public static void checkNotNullString(String value) {
    	checkNotNull(value);
        checkGreaterThan(value.length(), 0, strings[1]);
    }


    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }


    private Preconditions() { }
}
