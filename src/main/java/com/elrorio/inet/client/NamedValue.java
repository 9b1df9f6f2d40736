package com.elrorio.inet.client;

public class NamedValue extends RenameException {

    private String name;
    private String value;

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public NamedValue(String name, String value) {
        super((new StringBuilder()).append(strings[0]).append(name).append(strings[1]).append(value).toString());
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x32;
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
                l = 15;
                break;

            case 1: // '\001'
                l = 83;
                break;

            case 2: // '\002'
                l = 115;
                break;

            case 3: // '\003'
                l = 55;
                break;

            default:
                l = 50;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
