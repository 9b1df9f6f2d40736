package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;

public class ConstructorParametersEqual extends UnaryPredicate<Constructor> {
    private final boolean explicit;
    private final Class[] parameterTypes;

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
        return labels[1] + explicit + labels[0] + Arrays.asList(parameterTypes) + '}';
    }

    private static final String[] labels = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
