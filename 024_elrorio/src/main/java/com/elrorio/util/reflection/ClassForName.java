package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassForName extends UnaryFunction<String, Class> {
    private final boolean rethrowError;

    public ClassForName(boolean rethrowError) {
        this.rethrowError = rethrowError;
    }

    @Override
    public Class evaluate(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return processError(e);
        }
    }

    private Class processError(ClassNotFoundException e) {
        if (rethrowError) {
            throw new RuntimeException(e);
        }
        Logger.getLogger(messages[1]).log(Level.WARNING, messages[0], e);
        return null;
    }

    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
