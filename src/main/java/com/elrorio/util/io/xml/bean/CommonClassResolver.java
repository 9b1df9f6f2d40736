package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

/**
 * This class resolver resolves class names, including primitive types, using a substitution table.
 */
public class CommonClassResolver implements ClassResolver {

    private final Map<String, String> substitution;
    private static final String prefix = xorDecode(toXorChars(""));

    /**
     * Instantiates new resolver with given substitution table.
     * @param substitution substitution table to use.
     */
    public CommonClassResolver(Map<String, String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    /**
     * Instantiates new resolver with empty substitution table.
     * @see CommonClassResolver#CommonClassResolver(java.util.Map)
     */
    public CommonClassResolver() {
        this(new HashMap<String, String>());
    }

    public Class resolve(String value) throws ResolvingException {
        try {
            String className = getClassName(value);
            return ReflectionTools.isPrimitive(className) ?
                    ReflectionTools.typeNameToPrimitiveClass(className) : Class.forName(className);
        } catch (Exception e) {
            throw new ResolvingException(e);
        }
    }

    /**
     * Adds given [substitute] to substitution table & returns self reference.
     * @see Map#put(Object, Object) 
     * @param realClassName class name to be substituted.
     * @param substitute class name to resolve instead.
     * @return Self reference.
     */
    public CommonClassResolver addSubstitution(String realClassName, String substitute) {
        substitution.put(realClassName, substitute);
        return this;
    }

    @Override
    public String toString() {
        return prefix + substitution + '}';
    }
    
    private String getClassName(String value) {
        String userClassName = substitution.get(value);
        return userClassName != null ? userClassName : value;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5e;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x43; break;
                case 1: mask = 0x44; break;
                case 2: mask = 0x70; break;
                case 3: mask = 0x69; break;
                case 4: mask = 0x5e; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
