package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class FilePersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public FilePersistenceDelegate() {
        super(new String[]{strings[0], strings[1]});
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 100 : i % 5 == 1 ? 52 : i % 5 == 2 ? 121 : i % 5 == 3 ? 37 : 58));
        }
        return new String(chars).intern();
    }

}
