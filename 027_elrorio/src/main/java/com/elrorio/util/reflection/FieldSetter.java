package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldSetter extends UnaryFunction<Object, Object> {
    private final UnaryPredicate<? super Field> predicate;
    private final Object value;

    public static Object set(Object owner, UnaryPredicate<? super Field> predicate, Object value) throws ReflectionException {
        try {
            Field field = FieldFinder.find(owner instanceof Class ? (Class) owner : owner.getClass(), predicate);
            field.setAccessible(true);
            field.set(owner, value);
            return owner;
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object owner, String name, Object value) throws ReflectionException {
        return set(owner, new FieldNameEquals(name), value);
    }

    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    @Override
    public Object evaluate(Object target) {
        try {
            return set(target, predicate, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x37);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x21;
                    break;
                case 1:
                    keyPart = 0x2a;
                    break;
                case 2:
                    keyPart = 0x9;
                    break;
                case 3:
                    keyPart = 0x52;
                    break;
                default:
                    keyPart = 0x37;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        return strings[0] + predicate + strings[1] + value + '}';
    }
}
