package com.elrorio.inet.filetransfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PgpFileKeyProvider extends FileKeyProvider {

    private static final String FILE_PATH = decrypt(toKeyChars(""));

    public PgpFileKeyProvider() {
        super(FILE_PATH, "");
    }

    private static char[] toKeyChars(String keyname) {
        char[] chars = keyname.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x3E;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] ^= i % 5 == 0 ? '\036' : i % 5 == 1 ? '\016' : i % 5 == 2 ? '\007' : i % 5 == 3 ? 'd' : '>';
        return new String(chars).intern();
    }

}
