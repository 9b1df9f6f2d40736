/*
 * Lets java.beans XML encoding persist enum constants. instantiate turns a constant into an
 * Expression that calls a static method on the constant's own class, using the decoded methodName
 * and the constant's name as the only argument. mutatesTo compares by identity, so the encoder
 * treats only the very same constant as already matching.
 */
package com.elrorio.util.xmlpersist;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate for {@code Enum}s.
 */
public class EnumDelegate extends PersistenceDelegate {

    private static final String methodName = decode("");

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 41;
                    break;
            }
            // Each char is XORed with 105 ^ key, and the key cycles every seven positions; for
            // example, position 7 falls back to case 0, giving a mask of 105 ^ 65 = 40.
            chars[i] = (char) (chars[i] ^ (105 ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean mutatesTo(Object o0, Object o1) {
        // Enum constants are singletons, so identity is enough; any two different constants always
        // go through instantiate.
        return o0 == o1;
    }

    @Override
    protected Expression instantiate(Object o, Encoder encoder) {
        // This cast throws ClassCastException if the delegate is ever registered for a class that
        // is not an enum.
        Enum e = (Enum) o;
        return new Expression(e, e.getClass(), methodName, new Object[]{e.name()});
    }
}
