/*
 * Resolves a class name to its Class through Class.forName, as a UnaryFunction that the functor
 * framework can call. A ClassNotFoundException goes to processError. There the constructor's flag
 * decides the outcome for the life of the instance: the exception is either wrapped in an
 * unchecked RuntimeException or logged at WARNING level, with null returned.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads a <code>Class</code> instance by name.
 *
 * @see java.lang.Class#forName(String)
 */
public class ClassForName extends UnaryFunction<String, Class> {
    /**
     * When true, a missing class becomes a RuntimeException; when false, it becomes a logged
     * warning and a null result.
     */
    private final boolean rethrowError;
    private static final String[] strings = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars(""))};


    public ClassForName(boolean rethrowError) {
        this.rethrowError = rethrowError;
    }

    /**
     * Returns <code>Class</code> instance with the specified name.
     *
     * @param name the name of the class
     * @return <code>Class</code> instance
     */
    @Override
    public Class evaluate(String name) {
        try {
            // The single-argument form loads through this class's own loader and initializes the
            // class; errors other than ClassNotFoundException, such as a failing static
            // initializer, are not caught here.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return processError(e);
        }
    }

    private Class processError(ClassNotFoundException e) {
        if (rethrowError)
            throw new RuntimeException(e);

        Logger.getLogger(strings[0]).log(Level.WARNING, strings[1], e);
        // In non-rethrow mode callers must check for null; for example, evaluate on a name with no
        // matching class yields null after the warning is logged.
        return null;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 95);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 112);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 96);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 94);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 9);
            else localChar = (char) (localChar ^ 95);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
