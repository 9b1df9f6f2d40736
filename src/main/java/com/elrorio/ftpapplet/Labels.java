package com.elrorio.ftpapplet;

public class Labels {

    public static final String first;
    public static final String second;

    static {
        String[] decoded = new String[2];
        int n = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        while (true) {
            index++;
            decoded[n++] = decode(119, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        second = decoded[0];
        first = decoded[1];
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x61;
        }
        return cs;
    }

    // Decodes one entry of the packed string table.
    private static String decode(int key, char[] cs) {
        char[] mask = { '\\', 'c', '}', 'H', '\034', '%', 'a' };
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= key ^ mask[i % 7];
        }
        return new String(cs).intern();
    }
}
