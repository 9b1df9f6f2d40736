package com.elrorio;

import java.lang.reflect.Field;

public class FieldReader<T> extends Transformer2<Object, T> {
    
    public static <T> T readField(Object obj, ItemMatcher<? super Field> matcher) throws ReflectiveException {
        try {
            Class type;
            try {
                if (obj instanceof Class) {
                    type = (Class) obj;
                } else {
                    type = obj.getClass();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            Field field = FieldFinder.findField(type, matcher);
            field.setAccessible(true);
            return (T) field.get(obj);
        } catch (Exception e) {
            throw new ReflectiveException(e);
        }
    }

    public static <T> T readFieldNamed(Object obj, String fieldName) throws ReflectiveException {
        return readField(obj, new FieldNamePredicate(fieldName));
    }


    private final ItemMatcher<? super Field> matcher;

    public FieldReader(ItemMatcher<? super Field> matcher) {
        Preconditions.requireNonNull(matcher);
        this.matcher = matcher;
    }

    @Override
    public T transform(Object obj) {
        try {
            return readField(obj, matcher);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    public String toString() {
        return prefix + matcher + '}';
    }

    private static final String prefix = decrypt(104, toChars(""));

    private static Exception unwrap(final Exception e) {
        return e;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x53);
        return chars;
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++)
            switch (index % 7) {
                case 0:
                    chars[index] = (char)(chars[index] ^ key ^ 'F');
                    break;
                case 1:
                    chars[index] = (char)(chars[index] ^ key ^ 'N');
                    break;
                case 2:
                    chars[index] = (char)(chars[index] ^ key ^ ' ');
                    break;
                case 3:
                    chars[index] = (char)(chars[index] ^ key ^ 'O');
                    break;
                case 4:
                    chars[index] = (char)(chars[index] ^ key ^ ';');
                    break;
                case 5:
                    chars[index] = (char)(chars[index] ^ key ^ 'I');
                    break;
                default:
                    chars[index] = (char)(chars[index] ^ key ^ 'S');
                    break;
            }
        return (new String(chars)).intern();
    }

}
