package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

/**
 * Function that retrieves a specified's instance field value using injected predicate for
 * finding target field (see {@link FieldFinder}).
 */
public class FieldGetter<T> extends UnaryFunction<Object, T> {

     public static <T> T get(Object bean, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            Class cls = bean instanceof Class ? (Class) bean : bean.getClass();
            Field field = FieldFinder.find(cls, predicate);
            field.setAccessible(true);
            return (T) field.get(bean);
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T get(Object bean, String name) throws ReflectionException {
        return get(bean, new FieldNameEquals(name));
    }

    /**
     * @param predicate predicate for finding target field
     */
    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public T evaluate(Object bean) {
        try {
            return get(bean, predicate);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return message + predicate + '}';
    }

    private final UnaryPredicate<? super Field> predicate;

    private static final String message = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1c;
                    break;
                case 1:
                    c ^= 0x33;
                    break;
                case 2:
                    c ^= 0x6f;
                    break;
                case 3:
                    c ^= 0x3c;
                    break;
                case 4:
                    c ^= 0x12;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
