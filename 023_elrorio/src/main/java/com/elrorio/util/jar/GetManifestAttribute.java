package com.elrorio.util.jar;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetManifestAttribute extends UnaryFunction<File, String> {

    private final String attribute;
    private final boolean rethrowError;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public GetManifestAttribute(String attribute, boolean rethrowError) {
        this.attribute = attribute;
        this.rethrowError = rethrowError;
    }

    @Override
    public String evaluate(File file) {
        try {

            String value = JarTools.getManifestAttribute(file, attribute);
            return value != null ? value : "";

        } catch (Exception e) {
            return processError(e);
        }
    }

    private String processError(Exception e) {
        if(rethrowError) {
            throw new RuntimeException(e);
        }
        Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], e);
        return "";
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Undoes the XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
