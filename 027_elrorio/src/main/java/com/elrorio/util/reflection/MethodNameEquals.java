package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameEquals extends UnaryPredicate<Method> {

    private final Pattern regex;

    public MethodNameEquals(String name) {
        this.regex = Pattern.compile(name);
    }

	@Override
	public boolean evaluate(Method method) {
		return regex.matcher(method.getName()).matches();
	}

    private final static String toStringPrefix = decode(prepareChars(""));

	@Override
	public String toString() {
        return new StringBuilder()
                .append(toStringPrefix)
                .append(regex)
                .append('\'')
                .append('}')
                .toString();
    }

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x6d);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x28;
                    break;
                case 1:
                    keyPart = 0x17;
                    break;
                case 2:
                    keyPart = 0x55;
                    break;
                case 3:
                    keyPart = 0x7e;
                    break;
                default:
                    keyPart = 0x6d;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }
}
