package com.elrorio.inet.messages;

import com.elrorio.Preconditions;

public class LabelValue2 extends GlobalState {

    public final String text;
    private static final String prefix = decrypt(11, decodeChars(""));

    public LabelValue2(String text) {
        Preconditions.requireNonNull((Object) text);
        this.text = text;
    }

    @Override
    public String toString() {
        return prefix + text + '\'' + '}';
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (95 ^ array[0]);
        }

        return array;
    }

    // XOR with the key base and a position-dependent offset
    private static String decrypt(int keyBase, final char[] data) {
        int counter = 0;
        for (int i = 0, length = data.length; i < length; i++) {
            char currentByte = data[i];
            int keyOffset = 0;
            switch (counter % 7) {
                case 0:
                    keyOffset = 93;
                    break;
                case 1:
                    keyOffset = 33;
                    break;
                case 2:
                    keyOffset = 49;
                    break;
                case 3:
                    keyOffset = 117;
                    break;
                case 4:
                    keyOffset = 52;
                    break;
                case 5:
                    keyOffset = 43;
                    break;
                case 6:
                    keyOffset = 95;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
