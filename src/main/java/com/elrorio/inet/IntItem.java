package com.elrorio.inet;

public class IntItem extends Message2 {
    public final int value;

    public IntItem(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return label + value + '}';
    }

    private static final String label = decodeText(decodeKey(""));

    private static char[] decodeKey(String string) {
        char[] valueChars = string.toCharArray();
        if (valueChars.length < 2) {
            valueChars[0] ^= 117;
        }
        return valueChars;
    }

    private static String decodeText(char[] valueChars) {
        for (int idx = 0, len = valueChars.length; len > idx; ++idx) {
            valueChars[idx] ^= ((idx % 5) == 0) ? 78 :
                ((idx % 5) == 1) ? 22 :
                ((idx % 5) == 2) ? 53 :
                ((idx % 5) == 3) ? 75 :
                117;

        }
        return new String(valueChars).intern();
    }
}
