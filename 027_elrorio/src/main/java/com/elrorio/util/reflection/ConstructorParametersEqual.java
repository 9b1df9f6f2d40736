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

    public ConstructorParametersEqual(boolean explicit, Collection<Class> classes) {
        this(explicit, classes.toArray(new Class[classes.size()]));
    }

    @Override
    public boolean evaluate(Constructor constructor) {
        return ReflectionTools.match(constructor.getParameterTypes(), parameterTypes, explicit);
    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x5d);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x49;
                    break;
                case 1:
                    keyPart = 0x4b;
                    break;
                case 2:
                    keyPart = 0x1f;
                    break;
                case 3:
                    keyPart = 0x17;
                    break;
                default:
                    keyPart = 0x5d;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        return strings[0] + explicit + strings[1] + Arrays.asList(parameterTypes) + '}';
    }
}
