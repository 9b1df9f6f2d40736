/*
 * Holds one generated key pair: the private pair (BigIntegerPairAlt) and the public pair
 * (BigIntegerPair). Both are required to be non-null when the object is built and are kept in
 * final fields with getters. KeyGenerator fills them with (d, n) and (e, n).
 */
package com.elrorio;

import com.elrorio.util.Parameters;

public class RsaKeyPair {

    private final BigIntegerPairAlt privateKey;

    private final BigIntegerPair publicKey;

    private static final String[] strings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    public RsaKeyPair(BigIntegerPairAlt privateKey, BigIntegerPair publicKey) {
        Parameters.assertNotNull(privateKey);
        this.privateKey = privateKey;
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
    }

    public BigIntegerPairAlt getPrivateKey() {
        return privateKey;
    }

    public BigIntegerPair getPublicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        // The printed text includes the private pair's own toString, ahead of the public pair.
        return strings[1]
                + getPrivateKey()
                + strings[0]
                + getPublicKey()
                + '}';
    }

    // decoding of the obfuscated string constants
    private static char[] xorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x71;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x59;
                case 1 -> 0x50;
                case 2 -> 0x34;
                case 3 -> 0x3d;
                default -> 0x71;
            };
        }
        return new String(chars).intern();
    }

}
