package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual extends UnaryPredicate<Method> {
    private final int count;

    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, strings[1]);
        this.count = count;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0xa);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x41;
                    break;
                case 1:
                    keyPart = 0x26;
                    break;
                case 2:
                    keyPart = 0x53;
                    break;
                case 3:
                    keyPart = 0x54;
                    break;
                default:
                    keyPart = 0xa;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        return strings[0] + count + '}';
    }
}
