package com.elrorio.util.reflect;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.function.Condition;
import com.elrorio.util.function.Mapper;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends Mapper<Class, Constructor> {

    private final Condition<? super Constructor> matcher;
    private static final String TO_STRING_PREFIX;

    // decodes the obfuscated text
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (60 ^ mask));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public static Constructor findConstructor(Class theClass, Condition<? super Constructor> matcher) {
        return theClass == null ? null : CollectionUtils.find(theClass.getDeclaredConstructors(), matcher);
    }

    public ConstructorFinder(Condition<? super Constructor> matcher) {
        FtpEventListener.notNull(matcher);
        this.matcher = matcher;
    }

    @Override
    public Constructor map(Class key) {
        return findConstructor(key, matcher);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX).append(matcher).append('}');
        return sb.toString();
    }

}
