package com.elrorio.util;

import java.lang.reflect.Field;

/**
 * Finds a declared field matching a filter, searching superclasses as well
 */
public class FieldLookup extends Transformer<Class, Field> {

    private static final String TEXT;

    static {
        // Decodes the obfuscated text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
            i++;
        } while (i < chars.length);
        TEXT = new String(chars).intern();
    }

    public static Field findField(final Class clazz, final Predicate<? super Field> filter) {
        Field result = null;
        if (clazz != null) {
            result = CollectionUtils.findFirst(clazz.getDeclaredFields(), filter);
            if (result == null) {
                result = findField(clazz.getSuperclass(), filter);
            }
        }
        return result;
    }

    private final Predicate<? super Field> filter;

    public FieldLookup(Predicate<? super Field> filter) {
        Diagnostics.checkNotNull(filter);
        this.filter = filter;
    }

    @Override
    public Field evaluate(Class clazz) {
        return findField(clazz, filter);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TEXT).append(filter).append('}');
        return sb.toString();
    }
}
