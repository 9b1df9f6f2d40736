/*
 * Reads a field's value reflectively, using FieldFinder to locate the first matching field in the
 * target's class hierarchy. Passing a Class instead of an instance searches that class and reads
 * with the Class as target, which suits static fields. The static methods report every failure as
 * ReflectionException, and evaluate rewraps it as IllegalArgumentException for the unchecked
 * UnaryFunction interface.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldGetter<T> extends UnaryFunction<Object, T> {

    public static <T> T get(Object object, UnaryPredicate<? super Field> predicate) throws ReflectionException {
        try {
            // A null object throws NullPointerException here, which is wrapped like any other
            // failure.
            Class type = object instanceof Class ? (Class) object : object.getClass();
            Field field = FieldFinder.find(type, predicate);
            // setAccessible lets private fields be read; when FieldFinder finds nothing, field is
            // null and the resulting NullPointerException becomes a ReflectionException.
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller's
            // assignment, not here.
            return (T) field.get(object);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T get(Object object, String name) throws ReflectionException {
        // name is treated as a regular expression that must match the whole field name, as
        // FieldNameEquals does.
        return get(object, new FieldNameEquals(name));
    }

    private final UnaryPredicate<? super Field> predicate;

    public FieldGetter(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public T evaluate(Object object) {
        try {
            return get(object, predicate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static final String prefix = decodeText(toChars(""));

    public String toString() {
        return new StringBuilder().append(prefix).append(predicate).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= '8';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 'd' : (i % 5 == 1 ? 'e' : (i % 5 == 2 ? ',' : (i % 5 == 3 ? 't' : '8'))));

        return new String(source).intern();
    }

}
