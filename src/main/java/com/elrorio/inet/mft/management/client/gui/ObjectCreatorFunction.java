package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectCreatorFunction<T> extends UnaryFunction<Class, T> {
    private final String errorMessage;
    private static final String loggerName = decode(prepare(""));

    public ObjectCreatorFunction(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T evaluate(Class cls) {
        try {
            return ObjectCreator.create(cls);
        } catch (Exception e) {
            Logger.getLogger(loggerName).log(Level.WARNING, errorMessage, e);
            return null;
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Decodes a string constant masked with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
