/*
 * Maps type names to Class objects. A name is first replaced through a substitution map when it
 * has an entry there; the result then becomes a primitive class for a primitive type name, or is
 * loaded with Class.forName otherwise. Any failure is wrapped in ClassResolver$ResolvingException.
 * The map given to the constructor is kept, not copied, so addSubstitution calls and outside
 * changes to that map both affect later resolution.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

public class CommonClassResolver implements ClassResolver {

    /**
     * Alias to class name; the no-argument constructor starts with an empty HashMap.
     */
    private final Map<String, String> substitution;

    public CommonClassResolver(Map<String,String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public CommonClassResolver() {
        this(new HashMap<String, String>());
    }

    /**
     * After addSubstitution("list", "java.util.ArrayList"), resolve("list") returns
     * ArrayList.class, while a name without an entry is used as given. The primitive check runs on
     * the substituted name.
     */
    public Class resolve(String type) throws ClassResolver$ResolvingException {
        try {
            String className = getClassName(type);
            return ReflectionTools.isPrimitive(className) ? ReflectionTools.typeNameToPrimitiveClass(className) : Class.forName(className);
        } catch (Exception e) {
            throw new ClassResolver$ResolvingException(e);
        }
    }

    public CommonClassResolver addSubstitution(String key, String className) {
        substitution.put(key, className);
        return this;
    }

    public String toString() {
        return literal + substitution + '}';
    }

    /**
     * Substitution takes one step only: a replacement that is itself a key is not looked up again.
     * A key mapped to null counts as absent.
     */
    private String getClassName(String className) {
        String name = substitution.get(className);
        return name != null ? name : className;
    }

    private static final String literal = decodeLiteral(toKeyedChars(""));

    private static char[] toKeyedChars(final String s) {
        final char[] abc = s.toCharArray();
        if (abc.length < 2)
        {
            final short tmp = (short) abc[0];
            abc[0] = (char)(tmp ^ 'H');
        }
        return abc;
    }

    private static String decodeLiteral(final char[] abc) {
        final int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            final short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 'Z';
                break;

            case 1: // '\001'
                decoded = 'F';
                break;

            case 2: // '\002'
                decoded = 17;
                break;

            case 3: // '\003'
                decoded = 34;
                break;

            default:
                decoded = 'H';
                break;
            }
            final short tmp = (short) abc[i];
            abc[i] = (char)(tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }
}
