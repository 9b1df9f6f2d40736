package com.elrorio.inet.ftp2;

public class ReversedStringPairEvent extends Element {

	private String first;
	private String second;

	public ReversedStringPairEvent(Object source, String first, String second) {
		super(source);
		this.first = first;
		this.second = second;
	}

	@Override
	public void accept(EventVisitor eventVisitor) {
		if (eventVisitor != null) {
			eventVisitor.accept(this);
		}
	}
	
	public String getSecond() {
		return second;
	}
	
	public String getFirst() {
		return first;
	}
	
	@Override
	public String toString() {
		return strings[1] + first + strings[0] + second;
	}	

	private static final String[] strings;
	static {
		strings = new String[2];

		strings[0] = decrypt(xorChars(""));
		strings[1] = decrypt(xorChars(""));
	}

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x50;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x46 & 0xff;
					case 0x1 -> 0x34 & 0xff;
					case 0x2 -> 0x5 & 0xff;
					case 0x3 -> 0x2c & 0xff;
					default -> 0x50 & 0xff;
				};
			}
			return new String(chars).intern();
	}
}
