package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class ProtectedNameFilter extends UnaryPredicate<String> implements StringArrayTransform {

    private static final Collection<String> primaryNames = CollectionTools.list(new String[]{
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    });

    private static final Collection<String> secondaryNames = CollectionTools.collect(
            CollectionTools.list(new String[]{
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars(""))
            }),
            primaryNames
    );


    public static StringArrayTransform createPrimary() {
        return new ProtectedNameFilter(primaryNames);
    }

    public static StringArrayTransform createSecondary() {
        return new ProtectedNameFilter(secondaryNames);
    }

    public ProtectedNameFilter(Collection<String> names) {
        Assert.notNull(names);
        this.names = names;
    }

    @Override
    public boolean evaluate(String obj) {
        return names.contains(obj);
    }

    @Override
    public String[] transform(String[] elements) {
        return Algorithms.toArray(Algorithms.copyIf(elements, this), String.class);
    }

    private final Collection<String> names;

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2){
            chars[0] ^= '~';
        }
        return chars;
    }

    private static String decodeXor(char[] xorChars) {
        int length = xorChars.length;
        for (int i = 0; i < length; i++) {
            xorChars[i] ^= switch (i % 5) {
                case 0  -> '_';
                case 1  -> 'A';
                case 2  -> '.';
                case 3  -> '>';
                default -> '~';
            };
        }
        return new String(xorChars).intern();
    }

}
