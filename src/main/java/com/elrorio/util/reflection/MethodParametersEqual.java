package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final boolean explicit;
    private final Class[] parameterTypes;
    private static final String[] encodedStrings;

    public MethodParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public MethodParametersEqual(boolean explicit, Collection<Class> cCls) {
        this(explicit, cCls.toArray(new Class[cCls.size()]));
    }

    @Override
    public boolean evaluate(Method method) {
        return ReflectionTools.match(method.getParameterTypes(), parameterTypes, explicit);
    }

    @Override
    public String toString() {
        return encodedStrings[1] + explicit + encodedStrings[0] + Arrays.asList(parameterTypes) + '}';
    }

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),decodeString(decodeChars(""))
        };
    }

    
    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 60;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }

}
