package com.elrorio.util.reflect;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.function.Condition;
import com.elrorio.util.function.Mapper;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

public class MethodFinder extends Mapper<Class, Method> {

    private final Condition<? super Method> matcher;
    private static final String[] STRINGS;

    // decodes the obfuscated texts, packed as length-prefixed chunks in two parts
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int position = -1;
        int key = 64;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = 5;
                position = -1;
                key = 54;
                lastPart = true;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    public static Method findMethod(Class theClass, Condition<? super Method> matcher) {
        if (theClass == null) return null;
        Method method = CollectionUtils.find(theClass.getDeclaredMethods(), matcher);
        return method == null ? findMethod(theClass.getSuperclass(), matcher) : method;
    }

    public static Method[] findAllMethods(Class type, Condition<Method> matcher) {
        final MethodFilter methodFilter = new MethodFilter(STRINGS[2]).and(new Condition[]{matcher});
        Collection<Method> methodCollection = CollectionUtils.filter(getAllMethods(type), methodFilter);
        return methodCollection.toArray(new Method[]{});
    }

    public static Method[] findAllMethodsExcept(Class type, Condition<Method> matcher) {
        final MethodFilter methodFilter = new MethodFilter(STRINGS[3]).or(
                new MethodFilter(STRINGS[0])).and(new Condition[]{matcher});
        Collection<Method> methodCollection = CollectionUtils.filter(
                getAllMethods(type), methodFilter);
        return methodCollection.toArray(new Method[]{});
    }

    private static Collection<Method> getAllMethods(Class type) {
        final Set<Method> methods = MapBuilder.toSet(type.getMethods());
        methods.addAll(MapBuilder.toSet(type.getDeclaredMethods()));
        return methods;
    }

    public MethodFinder(Condition<? super Method> matcher) {
        FtpEventListener.notNull(matcher);
        this.matcher = matcher;
    }

    @Override
    public Method map(Class key) {
        return findMethod(key, matcher);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(matcher).append('}');
        return sb.toString();
    }

}
