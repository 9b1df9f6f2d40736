/*
 * Lets java.beans encoding write an enum constant as a call on its class with the constant's name
 * as the sole argument, using a method name computed once in the static block.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.Parameters;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class EnumPersistenceDelegate extends PersistenceDelegate {

    private static final String factoryName;

    static {
        // Decode the obfuscated string constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 83;
                    break;
                default:
                    key = 83;
                    break;
            }
            // Each char is XORed with 73 combined with a key that repeats every seven positions,
            // so position 7 uses the same key as position 0.
            chars[i] = (char) (chars[i] ^ (73 ^ key));
            i++;
        } while (i < chars.length);
        factoryName = new String(chars).intern();
    }

    @Override
    protected boolean mutatesTo(Object obj, Object obj1) {
        // Identity comparison means the encoder never treats one constant as convertible into
        // another, so each differing value is written through instantiate.
        return obj == obj1;
    }

    @Override
    protected Expression instantiate(Object obj, Encoder encoder) {
        boolean notDisabled = !XMLDataWriter.isDelegatesDisabled();

        Enum e = (Enum) obj;
        Expression result = new Expression(e, e.getClass(), factoryName, new Object[]{e.name()});

        if (Parameters.getState() != null) XMLDataWriter.setDelegatesDisabled(notDisabled);
        return result;
    }
}
