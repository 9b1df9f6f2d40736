package com.elrorio.util.sql.criterions;

import com.elrorio.util.sql.Field;

public class LessCriterion extends TerminalCriterion {

	public LessCriterion(Field field, Object value) {
		super(field, value);
	}

	@Override
	public String toString() {
		return field.getName() + suffix;
	}

	private static final String suffix = unscramble(toScrambledChars(""));

	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 69;
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 95; break;
				case 1: chars[i] ^= 37; break;
				case 2: chars[i] ^= 36; break;
				case 3: chars[i] ^= 57; break;
				default: chars[i] ^= 69; break;
			}
		}
		String s = new String(chars).intern();
		return s;
	}
}
