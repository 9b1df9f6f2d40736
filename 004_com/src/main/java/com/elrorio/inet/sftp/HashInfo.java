package com.elrorio.inet.sftp;

import com.elrorio.Preconditions2;

import java.util.Arrays;

public class HashInfo {

    public final String algorithmName;
    public final byte[] hash;

    public HashInfo(String algorithmName, byte[] hash) {
        Preconditions2.checkNotNull((Object) algorithmName);
        this.algorithmName = algorithmName;
        Preconditions2.checkNotNull(hash);
        this.hash = hash;
    }

    @Override public String toString() {
        return labels[0] + algorithmName + '\''
                + labels[1] + Arrays.toString(hash)
                + '}';
    }

    private static final String[] labels = new String[] {
            xor(unicode("")),
            xor(unicode(""))
    };

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= 'U';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {'q', '\026', 'X', 'S', 'U'} [i % 5]);
        }
        return new String(unicode).intern();
    }
}
