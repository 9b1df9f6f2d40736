/*
 * Lets java.beans XMLEncoder persist enum constants by describing each one as a method call on the
 * enum's class, with the constant's name as the only argument, instead of a constructor call plus
 * property setters. mutatesTo accepts only the identical instance, and instantiate builds the
 * Expression. The method name comes from a string set once in the class initializer.
 */
package com.elrorio.util.xml;

import com.elrorio.util.Guard;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class EnumPersistenceDelegate extends PersistenceDelegate {

    /**
     * Set once in the static initializer and shared by every instance; each instantiate call names
     * this method.
     */
    private static final String factoryMethodName;

    // decodes the factory method name
    static {
        // Each character is XORed with a key picked by its position modulo 7, combined with a
        // fixed constant; intern makes the result a shared String instance.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 95;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (66 ^ key));
        }
        factoryMethodName = new String(chars).intern();
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        // Enum constants are singletons, so only the same object counts as a match; anything else
        // makes the encoder emit a fresh instantiate expression.
        return (oldInstance == newInstance);
    }

    @Override
    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    protected Expression instantiate(Object oldInstance, Encoder out) {
    	XmlWriter.getMessages();
        final Enum value = (Enum) oldInstance;
        // The Expression records value as its result so later references to the same constant can
        // be linked; a constant RED, for example, yields a call with the single argument "RED".
        Expression expression = new Expression(value, value.getClass(), factoryMethodName, new Object[]{value.name()});
        // When Guard's shared counter is zero, XmlWriter's shared messages array is replaced with
        // a new three-element one; XmlWriter.write bumps that counter only while the array is
        // null.
        if (Guard.getValue() == 0)
            XmlWriter.setMessages(new String[3]);
        return expression;
    }

}
