package com.elrorio.inet.mft.management.client.gui.common;

public class UiMessageKeys {

    public static final String messageOne = xorDecode(toXorChars(""));

    public static final String messageTwo = xorDecode(toXorChars(""));

    public static final String messageThree = xorDecode(toXorChars(""));

    public static final String messageFour = xorDecode(toXorChars(""));

    public static final String messageFive = xorDecode(toXorChars(""));

    public static final String messageSix = xorDecode(toXorChars(""));

    public static final String messageSeven = xorDecode(toXorChars(""));

    public static final String messageEight = xorDecode(toXorChars(""));

    public static final String messageNine = xorDecode(toXorChars(""));

    public static final String messageTen = xorDecode(toXorChars(""));

    public static final String messageEleven = xorDecode(toXorChars(""));

    public static final String messageTwelve = xorDecode(toXorChars(""));

    private UiMessageKeys() {
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {

            int xorByte;
            switch (i % 5) {
            case 0:
                xorByte = 0x36;
                break;
            case 1:
                xorByte = 0x6B;
                break;
            case 2:
                xorByte = 0x38;
                break;
            case 3:
                xorByte = 0x5A;
                break;
            default:
                xorByte = 0x37;
                break;
            }

            chars[i] = ((char) (chars[i] ^ xorByte));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

}
