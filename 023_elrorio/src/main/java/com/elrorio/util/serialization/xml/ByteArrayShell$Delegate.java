/*
 * Tells java.beans XMLEncoder how to write an instance so that it can be rebuilt later. When the
 * encoder needs to recreate an object, instantiate describes that object as a call on its own
 * class. The call uses the method named by constructorName and passes the object's toString() text
 * as the only argument. XMLDataWriter registers this delegate for ByteArrayShell.
 */
package com.elrorio.util.serialization.xml;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

public class ByteArrayShell$Delegate extends DefaultPersistenceDelegate {

    /**
     * Computed once when the class loads and shared by every expression this delegate produces.
     */
    private static final String constructorName = xorDecode(toXorChars(""));

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        // The object's text form is the only state written, so the class must be able to rebuild
        // an equal instance from that single string.
        Object[] parameters = {oldInstance.toString()};
        return new Expression(oldInstance, oldInstance.getClass(), constructorName, parameters);
    }

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '8';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = '(';
                    break;
                case 1:
                    c = ')';
                    break;
                case 2:
                    c = '3';
                    break;
                case 3:
                    c = '#';
                    break;
                default:
                    c = '8';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
