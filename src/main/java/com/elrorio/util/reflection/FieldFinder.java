package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

/**
 * Finds the first <code>Field</code>
 * evaluating true against the supplied
 * {@link UnaryPredicate} instance, searching
 * superclasses when the class itself has none.
 *
 * @see UnaryPredicate
 * @see Algorithms
 * @see Class#getDeclaredFields()
 */
public class FieldFinder extends UnaryFunction<Class, Field> {
    private final UnaryPredicate<? super Field> predicate;
    private static final String prefix = decodeString(encodeChars(""));

    /**
     * Finds the first <code>Field</code>
     * evaluating true against the supplied
     * {@link UnaryPredicate}.
     *
     * @param clazz     {@link Class} instance
     * @param predicate a {@link UnaryPredicate} instance
     * @return a <code>Field</code> or <code>null</code>
     * if no field evaluates true
     */
    public static Field find(Class clazz, UnaryPredicate<? super Field> predicate) {
        if (clazz == null)
            return null;

        Field result = Algorithms.find(clazz.getDeclaredFields(), predicate);
        return result != null ? result : find(clazz.getSuperclass(), predicate);
    }

    /**
     * Creates a <code>FieldFinder</code>.
     *
     * @param predicate a {@link UnaryPredicate} instance
     */
    public FieldFinder(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    /**
     * Finds the first <code>Field</code>
     * evaluating true against the predicate
     * supplied at construction.
     *
     * @param clazz a {@link Class} to inspect
     * @return a <code>Field</code> or <code>null</code>
     * if no field evaluates true
     */
    @Override
    public Field evaluate(Class clazz) {
        return find(clazz, predicate);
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
            chars[0] = (char) (chars[0] ^ 66);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 4);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 49);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 29);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 29);
            else localChar = (char) (localChar ^ 66);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
