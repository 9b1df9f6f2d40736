package com.elrorio.inet.client;

public class ByteRange extends RenameException {

    private final int start;
    private final int end;

    private static final String strings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public ByteRange(int start, int end) {
        super((new StringBuilder()).append(strings[1]).append(start).append(strings[0]).append(end).toString());
        this.start = start;
        this.end = end;
    }

    public ByteRange(String message, int start, int end) {
        super(message);
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    // Helpers that decode the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 88;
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
                l = 115;
                break;

            case 1: // '\001'
                l = 47;
                break;

            case 2: // '\002'
                l = 96;
                break;

            case 3: // '\003'
                l = 9;
                break;

            default:
                l = 88;
                break;
            }
            ac2[k] = (char)(c ^ l);
        }

        return (new String(ac1)).intern();
    }
}
