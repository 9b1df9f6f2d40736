package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual extends UnaryPredicate<Method> {
    private final boolean explicit;
    private final Class[] parameterTypes;
    private static final String[] toStringLabels = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public MethodParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public MethodParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    @Override
    public boolean evaluate(Method method) {
        return ReflectionTools.match(method.getParameterTypes(), this.parameterTypes, this.explicit);
    }

    @Override
    public String toString() {
        return toStringLabels[0] + this.explicit + toStringLabels[1] + Arrays.asList(this.parameterTypes) + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x3e;
        return data;
    }

    private static String xorDecode(char[] data) {
        for(int i = 0, n = data.length; i < n; i++) {
            data[i] ^= i % 5 == 0 ? 'k' :
                    i % 5 == 1 ? 'y' :
                            i % 5 == 2 ? '0' :
                                    i % 5 == 3 ? '#' : '>';
        }
        return new String(data).intern();
    }
}
