package com.elrorio;

/**
 * Filter that accepts strings matching a wildcard pattern.
 */
public class PatternFilter implements Filter {

	private final WildcardPattern wildcard;

	public PatternFilter(WildcardPattern pattern) {
		this.wildcard = pattern;
	}

	public PatternFilter(String wildcard) {
		this(new WildcardPattern(wildcard));
	}
	
	@Override
	public boolean accepts(String s) {
		return wildcard.matches(s);
	}
	
	@Override
	public String toString() {
		return prefix +
			   wildcard +
			   '}';
	}

	private static final int[] PALL_MASK = new int[] {
			87,
			5,
			35,
			52,
			127
	};

	private static final String prefix = decode(toChars(""));

	private static char[] toChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ (byte) 127);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ PALL_MASK[i % PALL_MASK.length]);
		}
		return new String(chars).intern();
	}
}
