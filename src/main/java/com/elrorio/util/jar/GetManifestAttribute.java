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
    public String evaluate(File t) {
        try {
            String value = JarTools.getManifestAttribute(t, attribute);
            return value != null ? value : "";
        } catch (Exception e) {
            return processError(e);
        }
    }

    private String processError(Exception e) {
        if(rethrowError) {
            throw new RuntimeException(e);
        }

        Logger.getLogger(STRINGS[0])
          .log(Level.WARNING, STRINGS[1], e);
        return "";
    }

    @SuppressWarnings("all") private static final String[] STRINGS = {
        decode(stringToChars("")),
        decode(stringToChars(""))
    };

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XOR each character with a key chosen by its position
    private static String decode(char[] chars) {
        for(int i = 0, t = chars.length; i < t; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x28;
                    break;
                case 1:
                    key = 0x1F;
                    break;
                case 2:
                    key = 0x62;
                    break;
                case 3:
                    key = 0x6C;
                    break;
                default:
                    key = 0x43;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
