package com.elrorio.inet.sftp;

import com.elrorio.ArgumentChecks;

import java.util.Arrays;

/**
 * Represents hash information of the file or file part.
 */
public class HashInfo {

    public final String algorithmName;

    public final byte[] hash;

    private static final String[] parts = {decode(prepare("")),
            decode(prepare(""))};

    public HashInfo(String algorithmName, byte[] hash) {
        ArgumentChecks.requireNonNull((Object) algorithmName);
        this.algorithmName = algorithmName;

        ArgumentChecks.requireNonNull(hash);
        this.hash = hash;
    }

    @Override
    public String toString() {
        return parts[1] + algorithmName + '\'' + parts[0] + Arrays.toString(hash) + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
