package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class StringWhitelist extends UnaryPredicate<String> implements ListFilter {

    private static final Collection<String> defaultNames;
    private static final Collection<String> extendedNames;
    private final Collection<String> allowed;

    public static ListFilter createDefault() {
        return new StringWhitelist(defaultNames);
    }

    public static ListFilter createExtended() {
        return new StringWhitelist(extendedNames);
    }

    public StringWhitelist(Collection<String> allowed) {
        Assert.notNull(allowed);
        this.allowed = allowed;
    }

    @Override
    public boolean evaluate(String value) {
        return allowed.contains(value);
    }

    public String[] filter(String[] data) {
        return Algorithms.toArray(Algorithms.copyIf(data, this), String.class);
    }

    static {
        defaultNames = CollectionTools.list(new String[]{
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))});


        extendedNames = CollectionTools.collect(CollectionTools.list(new String[]{
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))}), defaultNames);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '5';
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char) ( i % 5 == 3 ? 76 : (i % 5 == 0 ? '\r' : (i % 5 == 1 ? 'T' : (i % 5 == 2 ? '4' : '5'))));
        }

        return (new String(chars)).intern();
    }

}
