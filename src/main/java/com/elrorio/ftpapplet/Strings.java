package com.elrorio.ftpapplet;

public class Strings {

   public static final String primary = decodeString(decodeChars(""));
   public static final String secondary = decodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 24;

        return array;
    }

    private static String decodeString(char[] cipherText) {
        int len = cipherText.length;
        char[] clearText = cipherText;
        for (int i = 0; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
            case 0:
                key = 15;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 24;
                break;
            }
            clearText[i] ^= key;
        }
        return (new String(clearText)).intern();
    }

}
