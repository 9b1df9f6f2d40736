package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

class ObjectCreatorFunction<T> extends UnaryFunction<Class, T> {

    private final String errorMessage;

    private final static String loggerName = maskedToString(toMaskedChars(""));

    public ObjectCreatorFunction(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public T evaluate(Class clazz) {
        try {
            return (T) ObjectCreator.create(clazz);
        } catch (Exception e) {
            Logger.getLogger(loggerName)
                .log(Level.WARNING, errorMessage, e);
        }
        return null;
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }
    
    private static String maskedToString(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 71; break;
                case 1: key = 83; break;
                case 2: key = 106; break;
                case 3: key = 14; break;
                default: key = 117; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
