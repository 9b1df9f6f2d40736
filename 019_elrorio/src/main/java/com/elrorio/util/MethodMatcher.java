package com.elrorio.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

public class MethodMatcher extends Transformer<Class, Method> {

    private static final String[] matcherStrings;

    public static Method findMethod(Class cls, Criterion<? super Method> predicate) {
        if (cls == null) {
            return null;
        }
        Method mtd = CollectionUtil.find(cls.getDeclaredMethods(), predicate);
        return mtd != null ? mtd : findMethod(cls.getSuperclass(), predicate);
    }

    public static Method[] findMethods(Class cls, Criterion<Method> predicate) {
        Collection<Method> filtered = CollectionUtil.filter(getAllMethods(cls), new NameMatcher(matcherStrings[1]).withCriteria(predicate));
        return filtered.toArray(new Method[filtered.size()]);
    }

    public static Method[] findAccessibleMethods(Class cls, Criterion<Method> predicate) {
        Collection<Method> methods = getAllMethods(cls);
        Collection<Method> filtered = CollectionUtil.filter(methods, new NameMatcher(matcherStrings[0]).orElse(new NameMatcher(matcherStrings[3])).withCriteria(predicate));
        return filtered.toArray(new Method[filtered.size()]);
    }

    private static Collection<Method> getAllMethods(Class cls) {
        Set<Method> methods = SetUtil.toLinkedHashSet(cls.getMethods());
        methods.addAll(SetUtil.toLinkedHashSet(cls.getDeclaredMethods()));
        return methods;
    }
    
    private final Criterion<? super Method> predicate;
    
    public MethodMatcher(Criterion<? super Method> predicate) {
        Preconditions.checkNotNull(predicate);
        this.predicate = predicate;
    }
    
    @Override
    public Method evaluate(Class cls) {
        return findMethod(cls, predicate);
    }
    
    @Override
    public String toString() {
        return matcherStrings[2] + predicate + '}';
    }

    // Decodes the two packed string tables used by this class.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0005';
        int position = -1;
        int key = 79;
        boolean secondTable = false;
        while (true) {
            ++position;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int slot = index % 7;
                int mask = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 52 : 51) : 4) : 36) : 124) : 104) : 16;
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0015';
            position = -1;
            key = 110;
        }
        matcherStrings = decoded;
    }
}
