package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual extends UnaryPredicate<Method> {
    private final int count;
    private static final String[] parts = {decrypt(toCharKey("")),
            decrypt(toCharKey(""))};

    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, parts[0]);
        this.count = count;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    @Override
    public String toString() {
        return
            parts[1] + count + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 42);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 42;
                    break;
                case 3:
                    k = 74;
                    break;
                case 2:
                    k = 117;
                    break;
                case 1:
                    k = 113;
                    break;
                default:
                    k = 105;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }

}
