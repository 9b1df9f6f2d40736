package com.elrorio;

import java.lang.reflect.Field;

public class FieldFinder extends Transformer2<Class, Field> {

    public static Field findField(Class type, ItemMatcher<? super Field> matcher) {
        if (type == null) {
            return null;
        }
        Field field = CollectionUtil.find(type.getDeclaredFields(), matcher);
        if (field != null) {
            return field;
        } else {
            return findField(type.getSuperclass(), matcher);
        }
    }

    private final ItemMatcher<? super Field> matcher;

    public FieldFinder(ItemMatcher<? super Field> matcher) {
        Preconditions.requireNonNull(matcher);
        this.matcher = matcher;
    }

    @Override
    public Field transform(Class type) {
        return findField(type, matcher);
    }
    
    public String toString() {
        return prefix + matcher + '}';
    }

    private static final String prefix = decrypt(118, toChars(""));

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x21);
        return chars;
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++)
            switch (index % 7) {
                case 0:
                    chars[index] = (char)(chars[index] ^ key ^ '{');
                    break;
                case 1:
                    chars[index] = (char)(chars[index] ^ key ^ 'M');
                    break;
                case 2:
                    chars[index] = (char)(chars[index] ^ key ^ '8');
                    break;
                case 3:
                    chars[index] = (char)(chars[index] ^ key ^ '(');
                    break;
                case 4:
                    chars[index] = (char)(chars[index] ^ key ^ 'P');
                    break;
                case 5:
                    chars[index] = (char)(chars[index] ^ key ^ 'm');
                    break;
                default:
                    chars[index] = (char)(chars[index] ^ key ^ '!');
                    break;
            }
        return (new String(chars)).intern();
    }

}
