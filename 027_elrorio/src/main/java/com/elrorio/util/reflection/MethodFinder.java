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

    public static Method find(Class owner, UnaryPredicate<? super Method> predicate) {
        if (owner == null) { return null; }
        Method method = Algorithms.find(owner.getDeclaredMethods(), predicate);
        return method != null ? method : find(owner.getSuperclass(), predicate);
    }

    public static Method[] findSetters(Class owner, UnaryPredicate<java.lang.reflect.Method> predicate) {
        Collection<Method> methods = Algorithms.copyIf(getMethods(owner), new MethodNameEquals(strings[0]).and(predicate));
        return methods.toArray(new Method[methods.size()]);
    }

    public static Method[] findGetters(Class owner, UnaryPredicate<java.lang.reflect.Method> predicate) {
        Collection<Method> methods = Algorithms.copyIf(getMethods(owner), new MethodNameEquals(strings[1]).or(new MethodNameEquals(strings[2])).and(predicate));
        return methods.toArray(new Method[methods.size()]);
    }

    private static Collection<java.lang.reflect.Method> getMethods(Class owner) {
        Set<Method> methods = CollectionTools.set(owner.getMethods());
        methods.addAll(CollectionTools.set(owner.getDeclaredMethods()));
        return methods;
    }

    public MethodFinder(UnaryPredicate<? super Method> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Method evaluate(Class owner) {
        return find(owner, predicate);
    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x47);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x6a;
                    break;
                case 1:
                    keyPart = 0xe;
                    break;
                case 2:
                    keyPart = 0x68;
                    break;
                case 3:
                    keyPart = 0x79;
                    break;
                default:
                    keyPart = 0x47;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        return strings[3] + predicate + '}';
    }
}
