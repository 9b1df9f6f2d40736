package com.elrorio.inet;

import com.elrorio.util.Assert;

public class SettingsMessage extends Message2 {

    public final FileEntry settings;
    private static final String label = decryptString(decryptChars(""));

    public SettingsMessage(FileEntry settings) {
        Assert.notNull(settings);
        this.settings = settings;
    }

    public SettingsMessage(String name, FileType type, boolean encryptionReserved1, boolean encryptionReserved2, long size, long permissions) {
        this(new FileEntry(name, type, encryptionReserved1, encryptionReserved2, size, permissions));
    }

    public String toString() {
        return label + this.settings + '}';
    }

    // Decodes an obfuscated string constant
    private static char[] decryptChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 71;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int len = chars.length;
        for (int i=0; i<len; i++) {
            char e;
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    e = 'i';
                    break;

                case 1:
                    e = '>';
                    break;

                case 2:
                    e = '*';
                    break;

                case 3:
                    e = '\036';
                    break;

                default:
                    e = 'G';
            }

            chars[i] = (char)(c ^ e);
        }

        return (new String(chars)).intern();
    }
}
