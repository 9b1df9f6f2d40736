package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Function that transforms a class name as a string into its corresponding
 * {@link Class}.
 */
public class ClassForName extends UnaryFunction<String, Class> {

    private final boolean rethrowError;

    /**
     * @param rethrowError whether or not to rethrow a {@link ClassNotFoundException}
     */
    public ClassForName(boolean rethrowError) {
        this.rethrowError = rethrowError;
    }

    @Override
    public Class evaluate(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            return processError(e);
        }
    }

    private Class processError(ClassNotFoundException e) {
        if (rethrowError) {
            throw new RuntimeException(e);
        }
        Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], e);
        return null;
    }

    private static final String strings[] = {
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x6c;
                    break;
                case 1:
                    c ^= 0x76;
                    break;
                case 2:
                    c ^= 0x31;
                    break;
                case 3:
                    c ^= 0x55;
                    break;
                case 4:
                    c ^= 0x15;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
