package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

class ObjectCreatorFunction<T> extends UnaryFunction<Class, T> {
    private final String description;
    private final static String loggerName;

    static {
		loggerName = decode(toChars(""));
    }

    public ObjectCreatorFunction(String description) {
        this.description = description;
    }

    @Override
    public T evaluate(Class o) {
        try {
            return (T) ObjectCreator.create(o);
        } catch (Exception e) {
            Logger.getLogger(loggerName).log(Level.WARNING, description, e);
            return null;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
