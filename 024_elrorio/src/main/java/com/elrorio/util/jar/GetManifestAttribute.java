/*
 * Maps a file to the value of a named manifest attribute, read through JarTools, and returns an
 * empty string when the attribute is absent. If reading fails, it either throws a RuntimeException
 * or logs a warning and returns an empty string, depending on rethrowError.
 */
package com.elrorio.util.jar;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetManifestAttribute extends UnaryFunction<File, String> {
    private final String attribute;
    private final boolean rethrowError;


    public GetManifestAttribute(String attribute, boolean rethrowError) {

        this.attribute = attribute;
        this.rethrowError = rethrowError;
    }

    @Override
    public String evaluate(File object) {
        try {
            String attr = JarTools.getManifestAttribute(object, attribute);
            // A missing attribute becomes an empty string, so callers never receive null and
            // cannot tell "absent" from "empty".
            return attr != null ? attr : "";
        } catch (Exception e) {
            return processError(e);
        }
    }

    private String processError(Exception e) {
        // The cause is wrapped in an unchecked exception so that evaluate needs no throws clause.
        // The method returns normally only on the logging path.
        if (rethrowError) {
            throw new RuntimeException(e);
        } else {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[1], e);
            return "";
        }
    }


    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
