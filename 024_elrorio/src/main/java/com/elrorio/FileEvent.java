package com.elrorio;

public class FileEvent {
    private String path;
    private static final String prefix = decode(decodeChars(""));

    public FileEvent(String s) {
        path = SyncUtils.normalize(s);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return prefix + path;
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x21;
        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key = 0;
            switch (j % 5) {
            default:
                break;

            case 0: // '\0'
                key = 119;
                break;

            case 1: // '\001'
                key = 122;
                break;

            case 2: // '\002'
                key = 36;
                break;

            case 3: // '\003'
                key = 84;
                break;

            case 4: // '\004'
                key = 33;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
