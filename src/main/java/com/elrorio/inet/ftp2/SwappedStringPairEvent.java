package com.elrorio.inet.ftp2;

public class SwappedStringPairEvent extends Element {

	private String first;
	private String second;

	public SwappedStringPairEvent(Object source, String first, String second) {
		super(source);
		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public void accept(EventVisitor eventVisitor) {
		if (eventVisitor != null) {
			eventVisitor.accept(this);
		}
	}

	public String getFirst() {
		return first;
	}

	@Override
	public String toString() {
		return strings[0] + first + strings[1] + second;
	}

	private static final String[] strings;
	static {
		strings = new String[2];

		strings[1] = decrypt(xorChars(""));
		strings[0] = decrypt(xorChars(""));
	}

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x19;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x66 & 0xff;
					case 0x1 -> 0x30 & 0xff;
					case 0x2 -> 0x59 & 0xff;
					case 0x3 -> 0x7e & 0xff;
					default -> 0x19 & 0xff;
				};
			}
			return new String(chars).intern();
	}
}
