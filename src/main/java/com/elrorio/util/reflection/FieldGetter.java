package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

/**
 * Gets the value of a <code>Field</code>
 * from a <code>Class</code> in which it's
 * defined, or an instance of <code>Class</code>.
 *
 * @param <T> value type
 * @see FieldFinder
 */
public class FieldGetter<T> extends UnaryFunction<Object, T> {
    private final UnaryPredicate<? super Field> predicate;
    private static final String prefix = decodeString(encodeChars(""));

    /**
     * Gets the value of a <code>Field</code>
     * from a <code>Class</code> in which it's
     * defined, or an instance of <code>Class</code>.
     *
     * @param target a <code>Class</code> in which the
     *               required <code>Field</code> is defined,
     *               or an instance of <code>Class</code>
     * @param field  regular expression matching the name of
     *               the <code>Field</code> whose value to return
     * @param <T>    value type
     * @return value, or the result of calling {@link Field#get(Object)}
     * @throws ReflectionException when the field cannot be read
     * @see Field#get(Object)
     */
    public static <T> T get(Object target, String field) throws ReflectionException {
        return get(target, new FieldNameEquals(field));
    }

    /**
     * Gets the value of a <code>Field</code>
     * from a <code>Class</code> in which it's
     * defined, or an instance of <code>Class</code>.
     *
     * @param target    a <code>Class</code> in which the
     *                  required <code>Field</code> is defined,
     *                  or an instance of <code>Class</code>
     * @param predicate used to identify a <code>Field</code>
     *                  to return its value
     * @param <T>       value type
     * @return value, or the result of calling {@link Field#get(Object)}
     * @throws ReflectionException when the field cannot be found or read
     */
    public static <T> T get(Object target, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            Class clazz = target instanceof Class ? (Class) target : target.getClass();

            Field field = FieldFinder.find(clazz, predicate);
            field.setAccessible(true);

            return (T) field.get(target);
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Creates a <code>FieldGetter</code>.
     *
     * @param predicate used to identify a <code>Field</code>
     *                  to return its `value`
     */
    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    /**
     * Gets the value of a <code>Field</code>
     * from an instance of <code>Class</code>.
     *
     * @param target an instance of <code>Class</code>
     * @return value
     * @throws IllegalArgumentException when the field
     *                                  cannot be got
     */
    @Override
    public T evaluate(Object target) {
        try {
            return get(target, predicate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(predicate).append('}');
        return sb.toString();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 91);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 55);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 72);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 52);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 95);
            else localChar = (char) (localChar ^ 91);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
