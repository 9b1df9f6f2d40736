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
    private static final String[] encodedStrings;

    public static Method find(Class cls, UnaryPredicate<? super Method> predicate) {
        if (cls == null) {
            return null;
        } else {
            Method method = Algorithms.find(cls.getDeclaredMethods(), predicate);
            return (method != null) ? method : find(cls.getSuperclass(), predicate);
        }
    }

    public static Method[] findSetters(Class cls, UnaryPredicate<Method> predicate) {
        Collection<Method> setters = Algorithms.copyIf(
                getMethods(cls), new MethodNameEquals(encodedStrings[0]).and(predicate));

        return setters.toArray(new Method[setters.size()]);
    }

    public static Method[] findGetters(Class cls, UnaryPredicate<Method> predicate) {
        Collection<Method> getters = Algorithms.copyIf(
                getMethods(cls),
                new MethodNameEquals(encodedStrings[3])
                        .or(new MethodNameEquals(encodedStrings[2])).and(predicate));

        return getters.toArray(new Method[getters.size()]);
    }

    private static Collection<Method> getMethods(Class cls) {
        Set<Method> methods = CollectionTools.set(cls.getMethods());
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
        return encodedStrings[1] + predicate + '}';
    }

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
        };
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 69;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 69;
        }
        return chars;
    }

}
