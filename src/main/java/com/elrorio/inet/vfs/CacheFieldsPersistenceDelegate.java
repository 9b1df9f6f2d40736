package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class CacheFieldsPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public CacheFieldsPersistenceDelegate() {
        super(new String[]{strings[2], strings[0], strings[3], strings[4], strings[1]});
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 110 : i % 5 == 1 ? 17 : i % 5 == 2 ? 55 : i % 5 == 3 ? 82 : 36));
        }
        return new String(chars).intern();
    }

}
