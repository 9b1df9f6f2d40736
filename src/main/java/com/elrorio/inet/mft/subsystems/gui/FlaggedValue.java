package com.elrorio.inet.mft.subsystems.gui;

public class FlaggedValue {

    public final String value;
    public final boolean flagOne;
    public final boolean flagTwo;

    public FlaggedValue(String value, boolean flagOne, boolean flagTwo) {
        this.value = value;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public String toString() {
        return strings[2] +
               value +
               '\'' +
               strings[1] +
               flagOne +
               strings[0] +
               flagTwo +
               '}';
    }

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    // Single-character strings get an extra XOR with a fixed value.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Strings are XOR-encoded with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
