package com.elrorio.inet.mft.management.server;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFileFilter implements FilenameFilter {
    private final String prefix;
    private static final String suffix = decrypt(toCharKey(""));

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix) && name.endsWith(suffix);
    }


    // Single-character constants get an extra XOR before decoding.
    private static char[] toCharKey(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) ch[0] ^= 19;
        return ch;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decrypt(char[] ch) {
        int len = ch.length;
        for (int i = 0; ((len=len) > i); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 19;
                    break;
            }
            ch[i] = (char) (ch[i] ^ key);
        }
        return (new String(ch)).intern();
    }
}
