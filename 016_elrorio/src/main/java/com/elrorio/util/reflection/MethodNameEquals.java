package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameEquals extends UnaryPredicate<Method> {

    private final Pattern regex;
    private static final String prefix = decrypt(toCharKey(""));

    public MethodNameEquals(String regex) {
        this.regex = Pattern.compile(regex);
    }

    @Override
    public boolean evaluate(Method method) {
        return regex.matcher(method.getName()).matches();
    }

    @Override
    public String toString() {
        return prefix + regex + '\'' + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 1);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 1;
                    break;
                case 3:
                    k = 25;
                    break;
                case 2:
                    k = 106;
                    break;
                case 1:
                    k = 19;
                    break;
                default:
                    k = 58;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
