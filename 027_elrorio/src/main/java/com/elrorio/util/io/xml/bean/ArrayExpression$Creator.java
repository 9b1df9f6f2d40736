/*
 * Builds ArrayExpression nodes from the attribute map of a parsed element. It passes the shared
 * ClassResolver along so each array can later resolve its element type. Three attribute names from
 * the static strings table select the id, the target class and the length. A missing attribute
 * reaches the expression as null.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ArrayExpression$Creator
    implements ExpressionCreator {

    private final ClassResolver classResolver;
    
    private static final String[] strings = new String[] {
    	xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars(""))
    };

    public ArrayExpression$Creator(ClassResolver classResolver) {
        // Rejects a null resolver here, so create never passes a null one to ArrayExpression.
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    /**
     * The lookups are positional: table index 0 feeds the id, index 2 the target class and index 1
     * the length. Reordering the table therefore changes which attribute fills which constructor
     * argument.
     */
    public ArrayExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        return new ArrayExpression(
                attributes.get(strings[0]),
                attributes.get(strings[2]),
                attributes.get(strings[1]),
                classResolver
        );
    }
    
    // Masks the first character of a one-character literal
    private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 101;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			// The constant is chosen by position modulo five, so character 7 takes the part 2
			// constant and character 10 wraps back to part 0.
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x1c);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x3c);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x78);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x39);
			} else {
				chars[i] = (char)(chars[i] ^ 0x65);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
