package com.elrorio;

import java.lang.reflect.Method;

public class ParamCountFilter extends Predicate<Method> {
    private final int paramCount;

    public ParamCountFilter(int paramCount) {
        Checks.checkGreaterOrEqual(paramCount, 0L, strings[0]);
        this.paramCount = paramCount;
    }

    @Override
    public boolean test(Method method) {
        return method.getParameterTypes().length == paramCount;
    }
    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    @Override
    public String toString() {
        return strings[1] + paramCount + '}';
    }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x46;
            array[0] ^= key;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 19 : index % 5 == 1 ? 93 : index % 5 == 2 ? 116 : index % 5 == 3 ? 65 : 70));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}
