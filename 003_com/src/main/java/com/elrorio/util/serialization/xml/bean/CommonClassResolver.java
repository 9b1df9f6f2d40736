/*
 * Resolves class names to Class objects in two steps. It first swaps the name through an optional
 * substitution map, then loads it: names that ReflectionTools.isPrimitive accepts become primitive
 * classes, and all others go to Class.forName. The map is held by reference, so entries added with
 * addSubstitution or by the caller who supplied the map affect later resolve calls. Any exception
 * during resolution is wrapped in ClassResolver$ResolvingException.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

public class CommonClassResolver implements ClassResolver {

    private static final String toStringPrefix = decodeXor(toCharArrayXor(""));
    /**
     * Keys are names as written and values are the names to load. Only one lookup is made: with A
     * to B and B to C, resolving "A" loads "B".
     */
    private final Map<String, String> substitution;

    public CommonClassResolver(Map<String, String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public CommonClassResolver() {
        // Starts with an empty, private HashMap.
        this(new HashMap());
    }

    public Class resolve(String className) throws ClassResolver$ResolvingException {
        try {
            // Substitution happens before the primitive check, so a mapping can redirect a
            // primitive name as well.
            className = getClassName(className);
            return ReflectionTools.isPrimitive(className) ? ReflectionTools.typeNameToPrimitiveClass(className) : Class.forName(className);
        } catch(Exception e) {
            throw new ClassResolver$ResolvingException(e);
        }
    }

    public CommonClassResolver addSubstitution(String from, String to) {
        // A second mapping for the same name replaces the first.
        substitution.put(from, to);
        return this;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(toStringPrefix).append(substitution).append('}').toString();
    }

    private String getClassName(String className) {
        // A key mapped to null behaves like an absent key: the original name is returned.
        String result = (String)substitution.get(className);
        return result == null ? className : result;
    }
    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x29;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // XORs each char in place using five keys cycled by index modulo 5, then interns the
        // result.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x11;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x27;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x54;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x46;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x29;

                    break;
            }

        return new String(data).intern();
    }
}
