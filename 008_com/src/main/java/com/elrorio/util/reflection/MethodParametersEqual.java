package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final boolean  explicit;
    private final Class[] parameterTypes;


    public MethodParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }


    public MethodParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[ parameterTypes.size() ]));
    }


    @Override
    public boolean evaluate(Method method) {
        return ReflectionTools.match(method.getParameterTypes(), parameterTypes, explicit);
    }


    @Override
    public String toString() {
        return labels[1] + explicit + labels[0] + Arrays.asList(parameterTypes) + '}';
    }

    private static final String[] labels = {

            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))

    };


    // Decodes the XOR-encoded string constants above.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }


    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
