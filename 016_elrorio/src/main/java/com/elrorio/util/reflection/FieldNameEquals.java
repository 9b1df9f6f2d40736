package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNameEquals extends UnaryPredicate<Field> {

    private final Pattern regex;
    private static final String prefix = decrypt(toCharKey(""));

    public FieldNameEquals(String regex) {
        this.regex = Pattern.compile(regex);
    }

    @Override
    public boolean evaluate(Field field) {
        return regex.matcher(field.getName()).matches();
    }

    @Override
    public String toString() {
        return prefix + regex + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 77);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 77;
                    break;
                case 3:
                    k = 86;
                    break;
                case 2:
                    k = 7;
                    break;
                case 1:
                    k = 107;
                    break;
                default:
                    k = 12;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
