package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNameEquals extends UnaryPredicate<Field> {

    private final Pattern regex;

    public FieldNameEquals(String name) {
        this.regex = Pattern.compile(name);
    }

	@Override
	public boolean evaluate(Field field) {
		return regex.matcher(field.getName()).matches();
	}

    private final static String toStringPrefix = decode(prepareChars(""));

	@Override
	public String toString() {
        return toStringPrefix + regex + '}';
    }

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x50);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x27;
                    break;
                case 1:
                    keyPart = 0xc;
                    break;
                case 2:
                    keyPart = 0x5b;
                    break;
                case 3:
                    keyPart = 0x76;
                    break;
                default:
                    keyPart = 0x50;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
