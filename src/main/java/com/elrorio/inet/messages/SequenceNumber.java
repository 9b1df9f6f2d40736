package com.elrorio.inet.messages;

public class SequenceNumber extends GlobalState {

    public final int value;
    private static final String prefix = decrypt(89, decodeChars(""));

    public SequenceNumber(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (57 ^ array[0]);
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
                    keyOffset = 100;
                    break;
                case 1:
                    keyOffset = 23;
                    break;
                case 2:
                    keyOffset = 24;
                    break;
                case 3:
                    keyOffset = 6;
                    break;
                case 4:
                    keyOffset = 109;
                    break;
                case 5:
                    keyOffset = 79;
                    break;
                case 6:
                    keyOffset = 57;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
