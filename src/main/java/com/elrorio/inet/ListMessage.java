package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.List;

public class ListMessage extends Message2 {

    public final List<FileEntry> addresses;

    private static final String prefix = decodeString(decodeChars(""));

    public ListMessage(List<FileEntry> addresses) {
        Assert.notNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return prefix + addresses + '}';
    }

    // Helpers that restore the obfuscated string constants
    private static char[] decodeChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) result[0] ^= 0xb;
        return result;
    }

    private static String decodeString(char[] cipher) {
        for (int i = 0, l = cipher.length; i < l; i++) {
            char c = cipher[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 11;
            }
            cipher[i] = (char) (c ^ key);
        }
        return new String(cipher).intern();
    }

}
