package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class NameFilter extends UnaryPredicate<String> implements StringFilter {

    private static final Collection<String> defaultNames = CollectionUtils.asCollection(new String[]{
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    });

    private static final Collection<String> extendedNames = CollectionUtils.union(new Collection[]{
            CollectionUtils.asCollection(new String[]{
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask("")), decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask(""))
            }),
            defaultNames
    });

    private final Collection<String> names;

    public static StringFilter createDefaultFilter() {
        return new NameFilter(defaultNames);
    }

    public static StringFilter createExtendedFilter() {
        return new NameFilter(extendedNames);
    }

    public NameFilter(Collection<String> names) {
        Preconditions.checkNotNull(names);
        this.names = names;
    }

    @Override
    public boolean evaluate(String name) {
        return names.contains(name);
    }

    public String[] filterNames(String... names) {
        return ArrayUtils.toArray(ArrayUtils.filter(names, this), String.class);
    }

    // Single-character strings get their only character masked before decoding.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4e);
        }
        return chars;
    }

    // Restores a string masked with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        char[] copy = chars;
        for (int i = 0; i < copy.length; i++) {
            switch (i % 5) {
                case 0:
                    copy[i] = (char) (copy[i] ^ 0x2b);
                    break;
                case 1:
                    copy[i] = (char) (copy[i] ^ 0x2d);
                    break;
                case 2:
                    copy[i] = (char) (copy[i] ^ 0x66);
                    break;
                case 3:
                    copy[i] = (char) (copy[i] ^ 0x3c);
                    break;
                default:
                    copy[i] = (char) (copy[i] ^ 0x4e);
            }
        }
        return new String(copy).intern();
    }
}
