/*
 * Builds an ObjectExpression from one XML element's attribute map: it reads seven attribute values
 * by the keys held in STRINGS and passes them, with the shared ClassResolver, to the constructor.
 * Nothing is evaluated here.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ObjectExpression$Creator implements ExpressionCreator {
    /**
     * Every expression this creator builds receives this same resolver, so they all turn class
     * names into classes the same way.
     */
    private final ClassResolver classResolver;
    // String constants are stored XOR-encoded and decoded on class initialization
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ObjectExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public ObjectExpression create(Map<String, String> xmlAttributes) throws ExpressionCreator$CreationException {
        // Keys are read from STRINGS in the order 2, 0, 1, 3, 6, 4, 5 to line up with the
        // constructor's id, idRef, targetClass, field, method, property and index parameters.
        // Under the Map contract, an attribute missing from the map gives null for that parameter.
        return new ObjectExpression(xmlAttributes.get(STRINGS[2]),
                xmlAttributes.get(STRINGS[0]),
                xmlAttributes.get(STRINGS[1]),
                xmlAttributes.get(STRINGS[3]),
                xmlAttributes.get(STRINGS[6]),
                xmlAttributes.get(STRINGS[4]),
                xmlAttributes.get(STRINGS[5]), classResolver);
    }

    /**
     * Applies the fixed mask to the first character only when the input is shorter than two
     * characters; longer inputs are left for decode alone.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5, so
     * position 7 uses the case for 7 % 5 = 2. The result is interned so equal constants share one
     * instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
