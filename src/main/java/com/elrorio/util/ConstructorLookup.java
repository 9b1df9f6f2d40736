package com.elrorio.util;

import java.lang.reflect.Constructor;

/**
 * Finds a declared constructor matching a filter
 */
public class ConstructorLookup extends Transformer<Class<?>, Constructor<?>> {

    private static final String TEXT;

    static {
        // Decodes the obfuscated text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ mask));
            i++;
        } while (i < chars.length);
        TEXT = new String(chars).intern();
    }

    public static Constructor<?> findConstructor(final Class<?> clazz, final Predicate<Constructor<?>> filter) {
        return (clazz == null) ? null : CollectionUtils.findFirst(clazz.getDeclaredConstructors(), filter);
    }

    private final Predicate<Constructor<?>> filter;

    public ConstructorLookup(Predicate<Constructor<?>> filter) {
        Diagnostics.checkNotNull(filter);
        this.filter = filter;
    }

    @Override
    public Constructor<?> evaluate(Class<?> clazz) {
        return findConstructor(clazz, filter);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TEXT).append(filter).append('}');
        return sb.toString();
    }
}
