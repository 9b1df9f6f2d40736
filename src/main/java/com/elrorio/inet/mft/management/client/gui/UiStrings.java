package com.elrorio.inet.mft.management.client.gui;

public class UiStrings {

    public static final String firstString;
    public static final String secondString;
    public static final String thirdString = decodeString(decodeChars(""));
    public static final String fourthString;
    public static final String fifthString;
    public static final String sixthString;
    public static final String seventhString;
    public static final String eighthString;
    public static final String ninthString;
    public static final String tenthString;
    public static final String eleventhString;
    public static final String twelfthString = decodeString(decodeChars(""));

    static {
        tenthString = decodeString(decodeChars(""));
        eighthString = decodeString(decodeChars(""));
        firstString = decodeString(decodeChars(""));
        sixthString = decodeString(decodeChars(""));
        seventhString = decodeString(decodeChars(""));
        secondString = decodeString(decodeChars(""));
        fourthString = decodeString(decodeChars(""));
        fifthString = decodeString(decodeChars(""));
        eleventhString = decodeString(decodeChars(""));
        ninthString = decodeString(decodeChars(""));
    }

    private UiStrings() {
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)70;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 70;
            }

            chars[index] ^= (char)key;
        }

        return (new String(chars)).intern();
    }
}
