package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionUploadsServiceDescriptor implements ServiceDescriptor {
    public static final int DEFAULT_VALUE = 1000;
    private int value;
    private static final String[] messages = {unscramble(toScrambleChars("")), unscramble(toScrambleChars(""))};

    public MaxSessionUploadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionUploadsServiceDescriptor() {
        this(DEFAULT_VALUE);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, messages[1]);
        this.value = value;
    }

    @Override
    public String toString() {
        return messages[0] + this.value + '}';
    }

    // Decodes an XOR-obfuscated string constant.
    private static String unscramble(char[] chars){
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; i++) {
            int maskedChar = buffer[i] ^ switch (i % 5) {
                case 0 -> 51;
                case 1 -> 107;
                case 2 -> 49;
                case 3 -> 37;
                default -> 127;
            };
            buffer[i] = (char) maskedChar;
        }
        return new String(buffer).intern();
    }

    private static char[] toScrambleChars(String string){
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 127;
        return chars;
    }
}
