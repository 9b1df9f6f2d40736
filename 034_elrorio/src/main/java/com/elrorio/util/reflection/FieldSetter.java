/*
 * Assigns a value to a field located through FieldFinder, which walks the class hierarchy. The
 * static set returns the target object so calls can be chained. An instance holds a fixed
 * predicate and value and applies them to whatever object evaluate receives.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldSetter extends UnaryFunction<Object, Object> {

    public static Object set(Object object, UnaryPredicate<? super Field> predicate, Object value) throws ReflectionException {
        try {
            // A Class target is searched as itself and used as the receiver, suited to static
            // fields; a null object gives a wrapped NullPointerException.
            Class type = object instanceof Class ? (Class) object : object.getClass();
            Field field =  FieldFinder.find(type, predicate);
            // setAccessible allows private fields; a static final field still makes Field.set
            // throw IllegalAccessException, and a value of the wrong type throws
            // IllegalArgumentException, both wrapped below.
            field.setAccessible(true);
            field.set(object, value);
            return object;
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object object, String name, Object value) throws ReflectionException {
        return set(object, new FieldNameEquals(name), value);
    }

    private final UnaryPredicate<? super Field> predicate;
    /**
     * Reused by every evaluate call; null is allowed and clears a reference field, but Field.set
     * throws for null on a primitive field.
     */
    private final Object value;

    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    public Object evaluate(Object object) {
        try {
            return set(object, predicate, value);
        } catch (Exception e) {
            // Converts the checked ReflectionException so the method fits the unchecked
            // UnaryFunction contract.
            throw new IllegalArgumentException(e);
        }
    }

    private static final String[] labels = new String[] {
        decodeText(toChars("")),
        decodeText(toChars(""))
    };

    public String toString() {
        return new StringBuilder().append(labels[0]).append(predicate).append(labels[1]).append(value).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= '@';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 0x11 : (i % 5 == 1 ? '8' : (i % 5 == 2 ? 'M' : (i % 5 == 3 ? 0x5 : '@'))));

        return new String(source).intern();
    }
}
