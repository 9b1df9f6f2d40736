package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

class ObjectCreatorFunction<T> extends UnaryFunction<Class, T> {

    private final String message;
    private static final String loggerName = decode(toKeyedChars(""));

    public ObjectCreatorFunction(String message) {
        this.message = message;
    }

    @Override
    public T evaluate(Class clazz) {
        try {
            return (T) ObjectCreator.create(clazz);
        } catch (Exception e) {
            Logger.getLogger(loggerName).log(Level.WARNING, message, e);
        }

        return null;
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
