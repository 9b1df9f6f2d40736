/*
 * Builds a VoidExpression from one element's attribute map by looking up five keys and passing
 * their values, in constructor order, together with the shared class resolver. The keys are held
 * in a static array that is filled once, at class load, through prepare and decode.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class VoidExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    /**
     * Checks for null here, so every expression this creator builds gets the same non-null
     * resolver.
     */
    public VoidExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public VoidExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        // Any attribute missing from the map comes back null from Map.get and is passed to the
        // constructor as null.
        return new VoidExpression(attributes.get(voidCreatorStrings[4]), attributes.get(voidCreatorStrings[0]), attributes
            .get(voidCreatorStrings[2]), attributes.get(voidCreatorStrings[1]), attributes.get(voidCreatorStrings[3]), classResolver);
    }

    private static final String[] voidCreatorStrings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
            };

    private static char[] prepare(String s) {
        char[] toe = s.toCharArray();
        if (toe.length < 2)
            toe[0] ^= '{';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            // Each character is XORed with one of five keys, chosen by its position modulo 5,
            // before the result is interned.
            _d[i] ^= (i % 5) == 0 ? '*' : (i % 5) == 1 ? 'P' : (i % 5) == 2 ? '1' : (i % 5) == 3 ? 'H' : '{';
        }
        return new String(_d).intern();
    }

}
