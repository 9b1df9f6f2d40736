package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;

/**
 * Finds the first <code>Constructor</code>
 * evaluating true against the supplied {@link UnaryPredicate}
 * instance.
 *
 * @see UnaryPredicate
 * @see Algorithms
 * @see Class#getDeclaredConstructors()
 */
public class ConstructorFinder extends UnaryFunction<Class, Constructor> {
    private final UnaryPredicate<? super Constructor> predicate;
    private static final String prefix = decodeString(encodeChars(""));

    /**
     * Finds the first <code>Constructor</code>
     * evaluating true against the supplied predicate.
     *
     * @param clazz     the <code>Class</code> instance being searched
     * @param predicate the <code>UnaryPredicate</code> instance being employed
     * @return a <code>Constructor</code> instance or <code>null</code> if not found
     */
    public static Constructor find(Class clazz, UnaryPredicate<? super Constructor> predicate) {
        if (clazz == null)
            return null;

        return Algorithms.find(clazz.getDeclaredConstructors(), predicate);
    }

    /**
     * Creates a <code>ConstructorFinder</code>
     *
     * @param predicate the <code>UnaryPredicate</code> instance being employed
     */
    public ConstructorFinder(UnaryPredicate<? super Constructor> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    /**
     * Returns the first <code>Constructor</code>
     * evaluating true against the supplied predicate.
     *
     * @param clazz the class to search
     * @return a <code>Constructor</code> instance or <code>null</code> if not found
     */
    @Override
    public Constructor evaluate(Class clazz) {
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
            chars[0] = (char) (chars[0] ^ 53);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 54);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 104);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 54);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 98);
            else localChar = (char) (localChar ^ 53);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
