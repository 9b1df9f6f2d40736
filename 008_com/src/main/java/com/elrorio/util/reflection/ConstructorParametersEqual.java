package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;

/**
 * Predicate-based filter that checks if constructor's parameters match specified
 * parameter types.
 */
public class ConstructorParametersEqual extends UnaryPredicate<Constructor> {

    public ConstructorParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public ConstructorParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    @Override
    public boolean evaluate(Constructor constructor) {
        return ReflectionTools.match(constructor.getParameterTypes(), parameterTypes, explicit);
    }

    @Override
    public String toString() {
        return texts[1] + explicit +
            texts[0] + Arrays.asList(parameterTypes) + '}';
    }

    private final boolean explicit;
    private final Class[] parameterTypes;

    private static final String[] texts = {
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x01;
                    break;
                case 1:
                    c ^= 0x7c;
                    break;
                case 2:
                    c ^= 0x12;
                    break;
                case 3:
                    c ^= 0x47;
                    break;
                case 4:
                    c ^= 0xd;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
