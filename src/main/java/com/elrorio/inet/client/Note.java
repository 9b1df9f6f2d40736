package com.elrorio.inet.client;

public class Note extends RenameException {

    private String text;

    private static final String prefix = decodeString(decodeChars(""));

    public Note(String text) {
        super(prefix + text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x60;
        return ac;
    }

    private static String decodeString(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; i > j; j++) {
            char ac2[] = ac1;
            int k = j;
            char c = ac2[k];
            int l;
            switch (j % 5) {
            case 0: // '\0'
                l = 89;
                break;

            case 1: // '\001'
                l = 117;
                break;

            case 2: // '\002'
                l = 86;
                break;

            case 3: // '\003'
                l = 115;
                break;

            default:
                l = 96;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
