package com.elrorio.util.sql.criterions;

import com.elrorio.util.sql.Field;

public class GreaterOrEqualCriterion extends TerminalCriterion {

	public GreaterOrEqualCriterion(Field field, Object value) {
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
			chars[0] ^= 27;
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 25; break;
				case 1: chars[i] ^= 50; break;
				case 2: chars[i] ^= 67; break;
				case 3: chars[i] ^= 27; break;
				default: chars[i] ^= 27; break;
			}
		}
		String s = new String(chars).intern();
		return s;
	}
}
