package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class CollectionFilter extends UnaryPredicate<String> implements StringArrayFilter {

    private static final Collection<String> defaultNames;
    private static final Collection<String> restrictedNames;

    static {
        defaultNames = CollectionTools.list(new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) });
        restrictedNames = CollectionTools.collect(CollectionTools.list(new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) }), com.elrorio.inet.mft.subsystems.gui.CollectionFilter.defaultNames);
    }

    public static StringArrayFilter createDefault() {
        return new CollectionFilter(defaultNames);
    }

    public static StringArrayFilter createRestricted() {
        return new CollectionFilter(restrictedNames);
    }

    private final Collection<String> names;

    public CollectionFilter(Collection<String> names) {
        Assert.notNull(names);
        this.names = names;
    }

    @Override
    public boolean evaluate(String item) {
        return names.contains(item);
    }

    public String[] filter(String[] items) {
        return Algorithms.toArray(Algorithms.copyIf(items, this), String.class);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 58;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
