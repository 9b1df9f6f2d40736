package com.elrorio.inet.ftp2;

public class TripleStringEvent extends Element {
	
	private String first;
	private String second;
	private String third;

	public TripleStringEvent(Object source, String first, String second, 
		String third) {
		super(source);
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void accept(EventVisitor eventVisitor) {
		if (eventVisitor != null) {
			eventVisitor.accept(this);
		}
	}
	
	public String getThird() {
		return third;
	}
	
	public String getFirst() {
		return first;
	}
	
	public String getSecond() {
		return second;
	}
	
	@Override
	public String toString() {
		return strings[0] + first + strings[2] + second + strings[1] + third;
	}	

	private static final String[] strings;
	static {
		strings = new String[3];

		strings[0] = decrypt(xorChars(""));
		strings[1] = decrypt(xorChars(""));
		strings[2] = decrypt(xorChars(""));
	}

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0xb;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x17 & 0xff;
					case 0x1 -> 0x5b & 0xff;
					case 0x2 -> 0x1f & 0xff;
					case 0x3 -> 0x23 & 0xff;
					default -> 0xb & 0xff;
				};
			}
			return new String(chars).intern();
	}
}
