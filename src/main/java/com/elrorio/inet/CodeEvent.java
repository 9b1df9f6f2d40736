package com.elrorio.inet;

public class CodeEvent extends Message2 {

    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return LABEL + code + '}';
    }

    private static final String LABEL = decodeText(decodeKey(
            ""
    ));
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x52;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x57;
                case 1 -> 0x79;
                case 2 -> 0x20;
                case 3 -> 0x03;
                default -> 0x52;
            };
        }
        return new String(data).intern();
    }

}
