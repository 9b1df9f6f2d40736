package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({"unchecked"})
public class ObjectCreationFunction<T> extends UnaryFunction<Class, T> {

    private static final String loggerName;

    static {
        char[] chars = "".toCharArray();
        // XOR each character with a rotating five-value key
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        loggerName = new String(chars).intern();
    }

    private final String message;

    public ObjectCreationFunction(final String message) {
        this.message = message;
    }

    @Override
    public T evaluate(final Class classToCreate) {
        try {
            return (T)ObjectCreator.create(classToCreate);
        } catch (final Exception ex) {
            Logger.getLogger(loggerName).log(Level.WARNING, message, ex);
        }
        return null;
    }
}
