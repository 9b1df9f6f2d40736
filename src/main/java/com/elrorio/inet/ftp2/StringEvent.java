package com.elrorio.inet.ftp2;

public class StringEvent extends Element {

	private String value;

	public StringEvent(Object source, String value) {
		super(source);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public void accept(EventVisitor eventVisitor) {
		if (eventVisitor != null) {
			eventVisitor.accept(this);
		}
	}

	@Override
	public String toString() {
		return prefix + value;
	}	

	private static final String prefix = decrypt(xorChars(""));

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x1a;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x63 & 0xff;
					case 0x1 -> 0x43 & 0xff;
					case 0x2 -> 0x7c & 0xff;
					case 0x3 -> 0x3e & 0xff;
					default -> 0x1a & 0xff;
				};
			}
			return new String(chars).intern();
	}
}
