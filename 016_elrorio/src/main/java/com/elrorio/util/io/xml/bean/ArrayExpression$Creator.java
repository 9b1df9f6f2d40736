/*
 * Builds an ArrayExpression from a map of attribute values, reading the id, element class name and
 * length under keys held in the static table and handing every expression the same ClassResolver.
 * Map.get yields null for an absent key, and that null is passed to ArrayExpression unchanged.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ArrayExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    /**
     * The resolver is checked once here, so every ArrayExpression built by this creator receives a
     * non-null resolver.
     */
    public ArrayExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    /**
     * Table entries 1, 0 and 2 supply the keys for the id, target class and length arguments, in
     * that order; swapping indices would silently feed the wrong attribute into each slot.
     */
    public ArrayExpression create(Map<String, String> data) throws ExpressionCreator$CreationException {
        return new ArrayExpression(
                data.get(strings[1]),
                data.get(strings[0]),
                data.get(strings[2]),
                classResolver);
    }    

    private static final String[] strings;

    private static char[] toXorChars(String s)
    {
        char abc[] = s.toCharArray();
        if (abc.length < 2)
        {
            short tmp = (short) abc[0];
            abc[0] = (char) (short) (tmp ^ 2);
        }
        return abc;
    }

    private static String fromXorChars(char abc[])
    {
        int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 89;
                break;

            case 1: // '\001'
                decoded = 26;
                break;

            case 2: // '\002'
                decoded = 5;
                break;

            case 3: // '\003'
                decoded = 35;
                break;

            default:
                decoded = 2;
                break;
            }
            short tmp = (short) abc[i];
            abc[i] = (char) (short) (tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }

    static
    {
        strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
