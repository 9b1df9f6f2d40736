package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads a class by name using <code>Class.forName</code>.  Note
 * that this is a unary function so it accepts a string and returns a Class.
 */
public class ClassForName extends UnaryFunction<String, Class> {

    private final boolean rethrowError;
    private static final String[] parts = {decrypt(toCharKey("")),
            decrypt(toCharKey(""))};

    public ClassForName(boolean rethrowError) {
        this.rethrowError = rethrowError;
    }

    @Override
    public Class evaluate(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            return processError(e);
        }
    }

    private Class processError(ClassNotFoundException e) {
        if (rethrowError) {
            throw new RuntimeException(e);
        }
        else {
            Logger.getLogger(parts[1]).log(Level.WARNING, parts[0], e);
            return null;
        }
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 109);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 109;
                    break;
                case 3:
                    k = 18;
                    break;
                case 2:
                    k = 123;
                    break;
                case 1:
                    k = 74;
                    break;
                default:
                    k = 24;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
