package com.elrorio.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Transforms string that is a fully qualified name of the class into this class object.
 * 
 * Possible loading failures logged as {@code WARNING} if <code>false</code> passed to the constructor
 *
 * @see Transformer
 *
 */
public class ClassLoader extends Transformer<String, Class<?>> {
   
    private final boolean failFast;

    private static final String[] messages;

    /**
     * Creates new {@code ClassLoader}
     *
     * @param failFast indicates whether should be fail when invalid class name was passed or should ignore the failure
     */
    public ClassLoader(boolean failFast) {
        this.failFast = failFast;
    }

    /**
     * Returns {@link Class} object for given class name
     *
     * @param source fully qualified class name
     *
     * @return resolved class object, or <code>null</code> if loading failed and the failure is ignored
     * @throws RuntimeException in case of loading failure if <code>true</code> was passed to the constructor
     */
    @Override
    public Class<?> evaluate(String source) {
        try {
            return Class.forName(source);
        } catch (ClassNotFoundException e) {
            return handleLoadFailure(e);
        }
    }

    private Class<?> handleLoadFailure(ClassNotFoundException e) {
        if(failFast) {
            throw new RuntimeException(e);
        } else {
            Logger.getLogger(messages[1]).log(
                Level.WARNING,
                messages[0],
                e
            );

            return null;
        }
    }

    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            // each part is xor-decoded with a seven-step key cycle
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 21;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (8 ^ key));
                pos++;
            } while (pos < charCount);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        messages = strings;
    }

}
