/*
 * Supplies null as a parameter to the expression beneath it on the Context stack and evaluates to
 * null itself. Parameters and text are ignored, and the evaluated flag keeps the null from being
 * passed more than once.
 */
package com.elrorio.util.io.xml.bean;

public class NullExpression
    implements Expression {

    private boolean evaluated;
    
    private static final String strings = xorDecode(stringToChars(""));

    /**
     * Child values are dropped, since a null expression has no contents.
     */
    public NullExpression withParameter(Object parameter) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return null;
        }
        // Passing null explicitly takes up a position in the parent. Parameters a, null, b make an
        // ArrayExpression of length three with null in slot 1.
        context.peekPrevios(this).withParameter(null);
        evaluated = true;
        return null;
    }

    @Override
    public String toString() {
        // Shows only whether the null has already been passed on.
        return strings + evaluated + '}';
    }
    
	// Masks the first character of a one-character literal
	private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 83;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}

	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x05);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x1d);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x1c);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x7e);
			} else {
				chars[i] = (char)(chars[i] ^ 0x53);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
