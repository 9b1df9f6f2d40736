package com.elrorio.util.reflect;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.function.Condition;
import com.elrorio.util.function.Mapper;

import java.lang.reflect.Field;

public class FieldFinder extends Mapper<Class, Field> {

    private final Condition<? super Field> matcher;
    private static final String TO_STRING_PREFIX;

    // decodes the obfuscated text
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (78 ^ mask));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public static Field findField(Class theClass, Condition<? super Field> matcher) {
        if (theClass == null) return null;
        Field field = CollectionUtils.find(theClass.getDeclaredFields(), matcher);
        return field == null ? findField(theClass.getSuperclass(), matcher) : field;
    }

    public FieldFinder(Condition<? super Field> matcher) {
        FtpEventListener.notNull(matcher);
        this.matcher = matcher;
    }

    @Override
    public Field map(Class key) {
        return findField(key, matcher);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX).append(matcher).append('}');
        return sb.toString();
    }

}
