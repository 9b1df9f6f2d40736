package com.elrorio;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

/**
 * Finds a method accepted by a matcher in a class or its superclasses.
 */
public class MethodFinder extends Transform<Class, Method> {

    private final Predicate<? super Method> matcher;

    public static Method findMethod(Class type, Predicate<? super Method> matcher) {
        if (type == null) {
            return null;
        }

        Method foundMethod = IteratorUtils.findFirstOrNull(type.getDeclaredMethods(), matcher);
        return foundMethod != null
                ? foundMethod
                : findMethod(type.getSuperclass(), matcher);
    }

    public static Method[] findMethods(Class type, Predicate<Method> matcher) {
        Collection<Method> foundMethods = IteratorUtils.filter(
                collectMethods(type), new MethodNameFilter(labels[0]).and(matcher));
        return foundMethods.toArray(new Method[foundMethods.size()]);
    }

    /**
     * Finds methods whose names match either of two name filters and which are accepted by the matcher.
     *
     * @param type      a type to find method for.
     * @param matcher   method matcher.
     * @return array of found methods.
     */
    public static Method[] findFiltered(Class type, Predicate<Method> matcher) {
        Collection<Method> foundMethods = IteratorUtils.filter(collectMethods(type),
                new MethodNameFilter(labels[1]).or(new MethodNameFilter(labels[2])).and(matcher));

        return foundMethods.toArray(new Method[foundMethods.size()]);
    }

    private static Collection<Method> collectMethods(Class type) {
        Set<Method> methods = CollectionUtils.toLinkedHashSet(type.getMethods());
        methods.addAll(CollectionUtils.toLinkedHashSet(type.getDeclaredMethods()));
        return methods;
    }

    /**
     * Initializes new instance with method matcher that will be used to find method.
     *
     * @param matcher a method matcher.
     */
    public MethodFinder(Predicate<? super Method> matcher) {
        Preconditions2.requireNonNull(matcher);
        this.matcher = matcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Method find(Class obj) {
        return findMethod(obj, matcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return labels[3] +
                matcher + '}';
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            if (i % 5 == 0) {
                chars[i] = (char) (chars[i] ^ 79);
            } else if (i % 5 == 1) {
                chars[i] = (char) (chars[i] ^ 78);
            } else if (i % 5 == 2) {
                chars[i] = (char) (chars[i] ^ 53);
            } else if (i % 5 == 3) {
                chars[i] = (char) (chars[i] ^ 6);
            } else {
                chars[i] = (char) (chars[i] ^ 66);
            }
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 66);
        }
        return chars;
    }

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(
            decodeChars(""))};
}
