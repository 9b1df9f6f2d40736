package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;


    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }


    @Override
    public boolean evaluate(Method candidate) {
        return candidate.getReturnType().equals(returnType);
    }


    @Override
    public String toString() {
        return prefix + returnType + '}';
    }

    private static final String prefix = fromXorChars(toXorChars(""));


    // Decodes the XOR-encoded string constant above.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }


    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
