package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

/**
 * Predicate-based filter that checks if a specified method's parameters are of
 * a specified count.
 */
public class MethodParameterCountEqual extends UnaryPredicate<Method> {

    /**
     * @param count specified parameter count
     */
    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, messages[1]);
        this.count = count;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    @Override
    public String toString() {
        return messages[0] + count + '}';
    }

    private final int count;

    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2e;
                    break;
                case 1:
                    c ^= 0x2a;
                    break;
                case 2:
                    c ^= 0x01;
                    break;
                case 3:
                    c ^= 0x32;
                    break;
                case 4:
                    c ^= 0x60;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
