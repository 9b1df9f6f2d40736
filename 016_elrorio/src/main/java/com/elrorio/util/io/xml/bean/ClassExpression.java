/*
 * Turns its accumulated text data into a Class object through a ClassResolver, so the resolver's
 * name substitution and primitive handling decide which class is produced. The data field and the
 * surrounding evaluation flow belong to ShortenedExpression; this class supplies only the
 * resolution step and adds the resolver to the string form.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

public class ClassExpression extends ShortenedExpression {

    private final ClassResolver classResolver;

    /**
     * The resolver is checked once here and used for every evaluation.
     */
    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public String toString() {
        return strings[0] + classResolver + strings[1] + super.toString();
    }

    /**
     * The whole string form of data is passed as the name, with no trimming, so any surrounding
     * text becomes part of the lookup; resolver failures propagate to the caller as thrown
     * exceptions.
     */
    protected Object evaluate() throws Exception {
        return classResolver.resolve(data.toString());
    }    

    private static final String[] strings;

    private static char[] toXorChars(String s)
    {
        char abc[] = s.toCharArray();
        if (abc.length < 2)
        {
            short tmp = (short) abc[0];
            abc[0] = (char) (short) (tmp ^ 88);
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
                decoded = 31;
                break;

            case 1: // '\001'
                decoded = 91;
                break;

            case 2: // '\002'
                decoded = 83;
                break;

            case 3: // '\003'
                decoded = 66;
                break;

            default:
                decoded = 88;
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
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
