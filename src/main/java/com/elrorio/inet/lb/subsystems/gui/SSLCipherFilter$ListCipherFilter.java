package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class SSLCipherFilter$ListCipherFilter extends UnaryPredicate<String> implements SSLCipherFilter {

    private static final Collection<String> STRONG = CollectionTools.list(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    );

    private static final Collection<String> MEDIUM = CollectionTools.list(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    );

    static {
        MEDIUM.addAll(STRONG);
    }

    public static SSLCipherFilter strong() {
        return new SSLCipherFilter$ListCipherFilter(STRONG);
    }

    public static SSLCipherFilter medium() {
        return new SSLCipherFilter$ListCipherFilter(MEDIUM);
    }

    private final Collection<String> allowedCiphers;

    public SSLCipherFilter$ListCipherFilter(Collection<String> allowedCiphers) {
        Assert.notNull(allowedCiphers);
        this.allowedCiphers = allowedCiphers;
    }

    @Override
    public boolean evaluate(String s) {
        return allowedCiphers.contains(s);
    }

    @Override
    public String[] apply(String[] cipherSuites) {
        return Algorithms.toArray(Algorithms.copyIf(cipherSuites, this), String.class);
    }

    private static char[] toXorChars(String value) {
        char[] xorChars = value.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 0x20;
        return xorChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = new char[xorChars.length];
        for (int i = 0; i < xorChars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 21; break;
                case 1: key = 91; break;
                case 2: key = 29; break;
                case 3: key = 34; break;
                default: key = 32; break;
            }
            decodedChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }
}
