package com.elrorio.util;

import java.lang.reflect.Field;

public class FieldLookup extends Evaluator<Class, Field> {

    private static final String label;

    private final Predicate<? super Field> filter;

    public static Field find(Class type, Predicate<? super Field> predicate) {
        if (type == null) {
            return null;
        }
        Field field = Filters.find(type.getDeclaredFields(), predicate);
        return field != null ? field : find(type.getSuperclass(), predicate);
    }

    public FieldLookup(Predicate<? super Field> filter) {
        Preconditions.requireNonNull(filter);
        this.filter = filter;
    }

    @Override
    public Field evaluate(Class cls) {
        return find(cls, filter);
    }

    @Override
    public String toString() {
        return label + filter + '}';
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (107 ^ labelMask(index % 7)));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    // per-position mask of the encoded label
    private static int labelMask(int position) {
        switch (position) {
            case 0:
                return 45;
            case 1:
                return 87;
            case 2:
                return 86;
            case 3:
                return 125;
            case 4:
                return 87;
            case 5:
                return 41;
            default:
                return 125;
        }
    }
}
