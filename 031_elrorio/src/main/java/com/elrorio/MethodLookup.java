package com.elrorio;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

/**
 * A transformation that finds a method of a class matching a predicate.
 */
public class MethodLookup extends Transform<Class, Method> {

    private static final String[] ENCODED_STRINGS = new String[]{
        decodeString(decodeChars("")),// 0
        decodeString(decodeChars("")),// 1
        decodeString(decodeChars("")),// 2
        decodeString(decodeChars(""))// 3
    };

    public static Method findMethod(Class clazz, Predicate<? super Method> filter) {
        if (clazz == null) {
            return null;
        }
        Method m = SearchUtils.findFirst(clazz.getDeclaredMethods(), filter);
        return m != null ? m : findMethod(clazz.getSuperclass(), filter);
    }

    /**
     * Find all public and declared methods matching the filter
     *
     * @param clazz The class which contains the method
     * @param filter The filter
     * @return an array of matched {@link Method}
     */
    public static Method[] findAllMethods(final Class clazz, final Predicate<Method> filter) {
        Collection methods = SearchUtils.filter(collectMethods(clazz), new MethodPredicate(ENCODED_STRINGS[0]).and(filter));
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    public static Method[] findMethodsExcluding(final Class clazz, final Predicate<Method> excluded) {
        Collection methods = SearchUtils.filter(collectMethods(clazz), new MethodPredicate(ENCODED_STRINGS[1]).or(new MethodPredicate(ENCODED_STRINGS[2])).and(excluded));
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    private static Collection<Method> collectMethods(final Class clazz) {
        Set<Method> methods = CollectionUtils.linkedHashSetOf(clazz.getMethods());
        methods.addAll(CollectionUtils.linkedHashSetOf(clazz.getDeclaredMethods()));
        return methods;
    }

    private final Predicate<? super Method> filter;

    public MethodLookup(Predicate<? super Method> filter) {
        Checks.notNull(filter);
        this.filter = filter;
    }

    @Override
    public Method apply(Class clazz) {
        return MethodLookup.findMethod(clazz, filter);
    }

    @Override
    public String toString() {
        return ENCODED_STRINGS[3] + filter + '}';
    }

    // Reverses the XOR masking of the string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
