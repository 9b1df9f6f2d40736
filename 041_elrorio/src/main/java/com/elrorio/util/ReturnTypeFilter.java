package com.elrorio.util;

import java.lang.reflect.Method;

public class ReturnTypeFilter extends Filter<Method> {

    private final Class returnType;

    private static final String label;

    public ReturnTypeFilter(Class returnType) {

        this.returnType = returnType;
    }

    @Override
    public boolean matches(Method method) {

        return method.getReturnType().equals(returnType);
    }

    @Override
    public String toString() {
        return label + returnType + '}';
    }

    static {
        // XOR-decode the stored label text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int shift;
            switch (index % 7) {
                case 0:
                    shift = 14;
                    break;
                case 1:
                    shift = 13;
                    break;
                case 2:
                    shift = 22;
                    break;
                case 3:
                    shift = 41;
                    break;
                case 4:
                    shift = 71;
                    break;
                case 5:
                    shift = 30;
                    break;
                default:
                    shift = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ shift));
        } while (++index < chars.length);
        label = new String(chars).intern();
    }
}
