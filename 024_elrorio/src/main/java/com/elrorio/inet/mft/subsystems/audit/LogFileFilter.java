package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '*');
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) 0x1;
                    break;
                case 1: k = (byte) 'c';
                    break;
                case 2: k = (byte) 0xA;
                    break;
                case 3: k = (byte) '(';
                    break;
                default: k = (byte) '*';
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private static final String suffix = charsToString(stringToChars(""));
}
