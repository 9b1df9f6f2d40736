package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;
    private static final String toStringPrefix = xorDecode(toXorChars(""));

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getReturnType().equals(this.returnType);
    }

    @Override
    public String toString() {
        return toStringPrefix + this.returnType + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= 'D';
        return data;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= i % 5 == 0 ? '2' :
                    i % 5 == 1 ? '-' :
                            i % 5 == 2 ? '=' :
                                    i % 5 == 3 ? '\u0017' : 'D';
        }
        return new String(data).intern();
    }
}
