package com.elrorio.util;

public class Limit {

    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, MESSAGES[3]);

        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public long getCounter() {
        return counter;
    }

    public long remained() {
        return value - counter;
    }

    public Limit increment() {
        return increment(1);
    }

    public Limit increment(long amount) {
        Assert.greaterOrEqual(amount, 0L, MESSAGES[2]);

        long current = Math.min(remained(), amount);
        counter += current;

        return this;
    }

    public Limit reset() {
        counter = 0;

        return this;
    }

    public boolean isExceeded() {
        return value <= counter;
    }

    public String toString() {
        return MESSAGES[0] + value + MESSAGES[1] + counter + '}';
    }

    private final long value;
    private long counter;

    private static final String[] MESSAGES;

    static {
        String[] messages = new String[4];
        messages[0] = decodeString(maskToChars(""));
        messages[1] = decodeString(maskToChars(""));
        messages[2] = decodeString(maskToChars(""));
        messages[3] = decodeString(maskToChars(""));
        MESSAGES = messages;
    }

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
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
                    mask = 50;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 115;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
