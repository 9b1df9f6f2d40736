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
    private static final String[] parts = {decrypt(toCharKey("")), decrypt(toCharKey("")),
            decrypt(toCharKey("")), decrypt(toCharKey(""))};

    public static Method find(Class clazz, UnaryPredicate<? super Method> predicate) {
        if (clazz == null) {
            return null;
        }
        else {
            Method method = Algorithms.find(clazz.getDeclaredMethods(), predicate);
            return method == null ? find(clazz.getSuperclass(), predicate) : method;
        }
    }

    public static Method[] findSetters(Class clazz, UnaryPredicate<Method> predicate) {
        Collection<Method> result = Algorithms.copyIf(getMethods(clazz), new MethodNameEquals(parts[3]).and(predicate));
        return result.toArray(new Method[result.size()]);
    }

    public static Method[] findGetters(Class clazz, UnaryPredicate<Method> predicate) {
        Collection<Method> result =
            Algorithms.copyIf(getMethods(clazz), new MethodNameEquals(parts[1]).or(new MethodNameEquals(parts[0])).and(predicate));
        return result.toArray(new Method[result.size()]);
    }

    private static Collection<Method> getMethods(Class clazz) {
        Set<Method> result = CollectionTools.set(clazz.getMethods());
        result.addAll(CollectionTools.set(clazz.getDeclaredMethods()));
        return result;
    }

    public MethodFinder(UnaryPredicate<? super Method> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Method evaluate(Class clazz) {
        return find(clazz, predicate);
    }

    @Override
    public String toString() {
        return parts[2] + predicate + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 100);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 100;
                    break;
                case 3:
                    k = 61;
                    break;
                case 2:
                    k = 69;
                    break;
                case 1:
                    k = 79;
                    break;
                default:
                    k = 48;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
