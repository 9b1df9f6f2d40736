package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;

/**
 * Determines whether the parameter types of a
 * <code>Constructor</code> instance match the set of
 * <code>Class</code> instances supplied at construction.
 *
 * @see ReflectionTools#match(Class[], Class[], boolean)
 * @see Constructor#getParameterTypes()
 */
public class ConstructorParametersEqual extends UnaryPredicate<Constructor> {
    private final boolean explicit;
    private final Class[] parameterTypes;
    private static final String[] strings = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    /**
     * Creates a <code>ConstructorParametersEqual</code>.
     *
     * @param explicit       {@link ReflectionTools#match(Class[], Class[], boolean)}.
     * @param parameterTypes a <code>Class</code> instance collection
     */
    public ConstructorParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Creates a <code>ConstructorParametersEqual</code>.
     *
     * @param explicit       {@link ReflectionTools#match(Class[], Class[], boolean)}.
     * @param parameterTypes a <code>Class</code> instance collection
     */
    public ConstructorParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    /**
     * Determines whether the parameter types of a
     * <code>Constructor</code> instance match the set of
     * <code>Class</code> instances supplied at construction.
     *
     * @param constructor the constructor to test
     * @return <code>true</code> when the constructor
     *         parameter types match this object's parameter types
     */
    @Override
    public boolean evaluate(Constructor constructor) {
        return ReflectionTools.match(constructor.getParameterTypes(), parameterTypes, explicit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(explicit);
        sb.append(strings[0]).append(Arrays.asList(parameterTypes)).append('}');
        return sb.toString();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 98);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 72);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 33);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 79);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 114);
            else localChar = (char) (localChar ^ 98);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
