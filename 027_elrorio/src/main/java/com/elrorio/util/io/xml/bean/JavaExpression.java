/*
 * Collects child values and, on its first evaluation, forwards each one as a parameter to the
 * expression beneath it on the Context stack. Its children therefore act as if they had been given
 * to that outer expression directly. It evaluates to its own list of collected objects.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;

public class JavaExpression
        implements Expression {

	/**
	 * Kept in arrival order, which is also the order in which they are forwarded.
	 */
	private final List<Object> objects = CollectionTools.newLinkedList();

	private boolean evaluated;

	private static final String strings = xorDecode(stringToChars(""));

	public JavaExpression withParameter(Object parameter) {
		objects.add(parameter);
		return this;
	}

	/**
	 * Text content is ignored; only parameters are forwarded.
	 */
	public JavaExpression withData(String data) {
		return this;
	}

	public Object evaluate(Context context)
			throws Expression$EvaluationException {
		boolean legacyIndexFlag = ShortenedExpression.legacyIndexFlag;
		if (evaluated) {
			// Returns the live list itself, not a copy.
			return objects;
		}
		// The target is looked up once, so every object goes to the same outer expression.
		Expression expression = context.peekPrevios(this);
		for(Object object : objects) {
			expression.withParameter(object);
			if (legacyIndexFlag) {
				break;
			}
		}
		// Without this flag, a repeated evaluation would forward the same objects again and add
		// duplicates to the target.
		evaluated = true;
		return objects;
	}

	@Override
	public String toString() {
		return strings + objects + '}';
	}

	// Masks the first character of a one-character literal
	private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 76;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}

	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x4a);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x2e);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x58);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x01);
			} else {
				chars[i] = (char)(chars[i] ^ 0x4c);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
