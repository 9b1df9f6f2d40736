package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class VirtualLocalFileDescriptorPersistenceDelegate extends DefaultPersistenceDelegate {
    private static final int[] offset = new int[]{117, 58, 102, 111, 28};

    private static final String[] strings;

    static {
        String[] encryptedStrings = new String[]{"", "", "", "", ""};
        for (int i = 0; i < encryptedStrings.length; i++) {
            encryptedStrings[i] = decrypt(toChars(encryptedStrings[i]));
        }
        strings = encryptedStrings;
    }

    public VirtualLocalFileDescriptorPersistenceDelegate() {
        super(new String[]{
                strings[4]
                , strings[0]
                , strings[2]
                , strings[1]
                , strings[3]
        });
    }

    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    private static String decrypt(char[] buf) {
        char[] decData = buf;
        for (int i = 0, len = decData.length; i < len; i++) decData[i] ^= offset[i % 5];
        return new String(decData).intern();
    }
}
