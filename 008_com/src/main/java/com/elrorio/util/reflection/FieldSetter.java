package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

/**
 * Function that sets a specified new value to a field in a specified
 * object using a predicate for finding the intended field (see {@link FieldFinder}).
 */
public class FieldSetter extends UnaryFunction<Object, Object> {

    public static Object set(Object bean, UnaryPredicate<? super Field> predicate, Object value) throws ReflectionException {
        try {
            Class cls = bean instanceof Class ? (Class) bean : bean.getClass();
            Field field = FieldFinder.find(cls, predicate);
            field.setAccessible(true);
            field.set(bean, value);
            return bean;
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object bean, String name, Object value) throws ReflectionException {
        return set(bean, new FieldNameEquals(name), value);
    }

    /**
     * @param predicate predicate for finding intended field
     */
    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    @Override
    public Object evaluate(Object bean) {
        try {
            return set(bean, predicate, value);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return texts[0] + predicate +
            texts[1] + value + '}';
    }

    private final UnaryPredicate<? super Field> predicate;
    private final Object value;

    private static final String[] texts = {
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x7a;
                    break;
                case 1:
                    c ^= 0x5f;
                    break;
                case 2:
                    c ^= 0x34;
                    break;
                case 3:
                    c ^= 0x18;
                    break;
                case 4:
                    c ^= 0x78;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
