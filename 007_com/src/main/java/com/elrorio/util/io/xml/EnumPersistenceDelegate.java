/*
 * Lets XMLEncoder persist enum constants by recording each one as a static call on its class that
 * takes the constant's name. The method name comes from a string decoded once when the class
 * loads, and identity alone decides whether an existing instance can stand for another.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.Parameters;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class EnumPersistenceDelegate extends PersistenceDelegate {
    /**
     * Set only by the static block below and used as the method name in every Expression this
     * delegate builds.
     */
    private static final String factoryMethodName;
    static {
        // Decodes the factory method name at class load.
        char[] ac = "".toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0: key = 58; break;
                case 1: key = 72; break;
                case 2: key = 52; break;
                case 3: key = 126; break;
                case 4: key = 125; break;
                case 5: key = 65; break;
                default: key = 117; break;
            }
            ac[j] = (char) (ac[j] ^ (109 ^ key));
            j++;
        } while (j < ac.length);
        factoryMethodName = new String(ac).intern();
    }

    @Override
    protected Expression instantiate(Object obj, Encoder encoder) {
        XMLDataWriter.getPersistenceContext();
        Enum enumValue = (Enum) obj;
        Expression expression = new Expression(enumValue, enumValue.getClass(), EnumPersistenceDelegate.factoryMethodName, new Object[] { enumValue.name() });
        if (Parameters.isFlagged()) {
            XMLDataWriter.setPersistenceContext("");
        }
        return expression;
    }

    @Override
    protected boolean mutatesTo(Object obj1, Object obj2) {
        // Enum constants are single instances, so only the same reference counts as a match; in
        // any other case the encoder builds a new Expression.
        return obj1 == obj2;
    }
}
