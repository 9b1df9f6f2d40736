package com.elrorio.inet;

public class ErrorCode extends Data {
    public final int code;
    private static final String strings = decodeString(stringToChars(""));

    public ErrorCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return strings + code + '}';
    }

    private static char[] stringToChars(String value) {
        char[] cipherText = value.toCharArray();

        if (cipherText.length < 2)
            cipherText[0] ^= 0x26;

        return cipherText;
    }

    private static String decodeString(char[] cipherText) {
        int length = cipherText.length;
        char[] excrypt = cipherText;

        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    excrypt[i] ^= 0x17;
                    break;

                case 1:
                    excrypt[i] ^= 0x62;
                    break;

                case 2:
                    excrypt[i] ^= 0x22;
                    break;

                case 3:
                    excrypt[i] ^= 0x13;
                    break;

                default:
                    excrypt[i] ^= 0x26;
            }
        }

        return (new String(excrypt)).intern();
    }
}
