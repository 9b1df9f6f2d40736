package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Class resolver that applies name substitutions before loading a class.
 */
public class CommonClassResolver implements ClassResolver {

    private final Map<String, String> substitution;

    public CommonClassResolver(Map<String, String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public CommonClassResolver() {
        this(new HashMap());
    }

    public Class resolve(String className) throws ResolvingException {
        try {
            String resolvedClassName = getClassName(className);
            Class clazz = ReflectionTools.isPrimitive(resolvedClassName) ? ReflectionTools.typeNameToPrimitiveClass(resolvedClassName) : Class.forName(resolvedClassName);
            return clazz;
        } catch(Exception e) {
            throw new ResolvingException(e);
        }
    }

    public CommonClassResolver addSubstitution(String fromClass, String toClass) {
        substitution.put(fromClass, toClass);
        return this;
    }

    public String toString() {
        return prefix + substitution + '}';
    }

    private String getClassName(String className) {
        String sub = substitution.get(className);
        return sub != null ? sub : className;
    }
    private static final String prefix = xorToString(xorChars(""));
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x33;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? '\u0012' : (i % 5 == 1) ? '\u000E' : (i % 5 == 2) ? 'm' : (i % 5 == 3) ? '~' : '3';
        }
        return new String(chars).intern();
    }

}
