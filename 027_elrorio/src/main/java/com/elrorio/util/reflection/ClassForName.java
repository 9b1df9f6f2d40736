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
        } else {
            Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], e);
        }
        return null;

    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x13);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x6;
                    break;
                case 1:
                    keyPart = 0x12;
                    break;
                case 2:
                    keyPart = 0x5b;
                    break;
                case 3:
                    keyPart = 0x11;
                    break;
                default:
                    keyPart = 0x13;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
