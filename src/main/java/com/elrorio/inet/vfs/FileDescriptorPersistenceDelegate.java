package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class FileDescriptorPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final int[] offset = new int[]{101, 94, 22, 23, 89};

    private static final String[] strings;

    static {
        String[] encryptedStrings = new String[]{"", ""};
        for (int i = 0; i < encryptedStrings.length; i++) {
            encryptedStrings[i] = decrypt(toChars(encryptedStrings[i]));
        }
        strings = encryptedStrings;
    }

    public FileDescriptorPersistenceDelegate() {
        super(new String[]{
                strings[0]
                , strings[1]
        });
    }

    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decrypt(char[] buf) {
        char[] decData = buf;
        for (int i = 0, len = decData.length; i < len; i++) decData[i] ^= offset[i % 5];
        return new String(decData).intern();
    }
}
