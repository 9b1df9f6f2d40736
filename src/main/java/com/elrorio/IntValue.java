package com.elrorio;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    private static final String label = decodeString(decodeChars(""));

    @Override
    public String toString() {
        return label + value;
    }
    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x79;
            array[0] ^= key;
        }
        return array;
    }
    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 56 : index % 5 == 1 ? 93 : index % 5 == 2 ? 66 : index % 5 == 3 ? 3 : 121));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}
