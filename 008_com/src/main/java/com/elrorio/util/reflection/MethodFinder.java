package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

/**
 * Given a specified class and a predicate, method finder finds the
 * first method matching predicate conditions at class declared methods or any
 * of its super-classes.
 */
public class MethodFinder extends UnaryFunction<Class, Method> {

    public static Method find(Class cls, UnaryPredicate<? super Method> predicate) {
        if (cls == null) {
            return null;
        }
        Method found = Algorithms.find(cls.getDeclaredMethods(), predicate);
        return  found != null ? found : find(cls.getSuperclass(), predicate);
    }

    public static Method[] findSetters(Class cls, UnaryPredicate<Method> predicate) {
        Collection methods = Algorithms.copyIf(getMethods(cls), new MethodNameEquals(texts[0]).and(predicate));
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    public static Method[] findGetters(Class cls, UnaryPredicate<Method> predicate) {
        Collection methods = Algorithms.copyIf(getMethods(cls), new MethodNameEquals(texts[2]).or(new MethodNameEquals(texts[1])).and(predicate));
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    private static Collection<Method> getMethods(Class cls) {
        Set methods = CollectionTools.set(cls.getMethods());
        methods.addAll(CollectionTools.set(cls.getDeclaredMethods()));
        return methods;
    }

    public MethodFinder(UnaryPredicate<? super Method> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public Method evaluate(Class cls) {
        return find(cls, predicate);
    }

    @Override
    public String toString() {
        return texts[3] + predicate + '}';
    }

    private final UnaryPredicate<? super Method> predicate;

    private static final String[] texts = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x11;
                    break;
                case 2:
                    c ^= 0x11;
                    break;
                case 3:
                    c ^= 0x77;
                    break;
                case 4:
                    c ^= 0x3c;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
