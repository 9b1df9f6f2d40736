package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

public class MethodFinder extends UnaryFunction<Class, Method> {

    private final UnaryPredicate<? super Method> predicate;

    public static Method find(Class clazz, UnaryPredicate<? super Method> predicate) {
        if (clazz == null) {
            return null;
        }

        Method method = Algorithms.find(clazz.getDeclaredMethods(), predicate);
        return (method != null) ? method : find(clazz.getSuperclass(), predicate);
    }

    public static Method[] findSetters(Class clazz, UnaryPredicate<Method> predicate) {
        Collection<Method> methods = Algorithms.copyIf(getMethods(clazz),
                new MethodNameEquals(strings[2]).and(predicate));

        return methods.toArray(new Method[methods.size()]);
    }

    public static Method[] findGetters(Class clazz, UnaryPredicate<Method> predicate) {
        Collection<Method> methods = Algorithms.copyIf(getMethods(clazz),
                new MethodNameEquals(strings[1]).or(new MethodNameEquals(strings[0])).and(predicate));

        return methods.toArray(new Method[methods.size()]);
    }

    private static Collection<Method> getMethods(Class clazz) {
        Set<Method> methods = CollectionTools.set(clazz.getMethods());
        methods.addAll(CollectionTools.set(clazz.getDeclaredMethods()));
        return methods;
    }

    public MethodFinder(UnaryPredicate<? super Method> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public Method evaluate(Class clazz) {
        return find(clazz, predicate);
    }

    public String toString() {
        return strings[3] + predicate + '}';
    }

    private static final String[] strings = {
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars(""))};

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x31; break;
                case 1: key = 0x79; break;
                case 2: key = 0x16; break;
                case 3: key = 0x79; break;
                default: key = 0x4;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
