package com.elrorio.inet.client;

public class Label extends RenameException {

    private String label;

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public Label(String label) {
        super((new StringBuilder()).append(strings[0]).append(label).append(strings[1]).toString());
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x3a;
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
                l = 116;
                break;

            case 1: // '\001'
                l = 17;
                break;

            case 2: // '\002'
                l = 21;
                break;

            case 3: // '\003'
                l = 51;
                break;

            default:
                l = 58;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
