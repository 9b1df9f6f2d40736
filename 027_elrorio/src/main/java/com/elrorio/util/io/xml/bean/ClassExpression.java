/*
 * Resolves a class name held as element text into a Class object through the shared ClassResolver.
 * The name comes from the data field inherited from ShortenedExpression. Only the protected
 * evaluate hook and toString are overridden here.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

public class ClassExpression
    extends ShortenedExpression {

    private final ClassResolver classResolver;
    
    private static final String[] strings = new String[] {
    	decodeString(unpackChars("")),
		decodeString(unpackChars(""))
    };

    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public String toString() {
        // Appends the parent's own description after the resolver, so both levels appear in one
        // string.
        return strings[0] + classResolver +
                strings[1] + super.toString();
    }

    @Override
    protected Object evaluate() throws Exception{
        // The name goes through the resolver, so that resolver's substitutions and primitive names
        // apply. Resolution failures leave this method as checked exceptions.
        return classResolver.resolve(data.toString());
    }
    
    // Masks the first character of a one-character literal
    private static char[] unpackChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 41;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String decodeString(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x03);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x08);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x36);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x5d);
			} else {
				chars[i] = (char)(chars[i] ^ 0x29);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
