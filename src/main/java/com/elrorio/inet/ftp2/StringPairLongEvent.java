package com.elrorio.inet.ftp2;

public class StringPairLongEvent extends Element {

	private String first;
	private String second;
	private long start;
	private long end;

	public StringPairLongEvent(Object source, String first, String second, long start, long end) {
		super(source);
		this.first = first;
		this.second = second;
		this.start = start;
		this.end = end;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	@Override
	public void accept(EventVisitor eventVisitor) {
		if (eventVisitor != null) {
			eventVisitor.accept(this);
		}
	}

	@Override
	public String toString() {
		return strings[1] + first + strings[2] + start + strings[3] + end + strings[0] + second;
	}

	private static final String[] strings;
	static {
		strings = new String[4];

		strings[1] = decrypt(xorChars(""));
		strings[2] = decrypt(xorChars(""));
		strings[3] = decrypt(xorChars(""));
		strings[0] = decrypt(xorChars(""));
	}

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x12;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x50 & 0xff;
					case 0x1 -> 0x74 & 0xff;
					case 0x2 -> 0x10 & 0xff;
					case 0x3 -> 0x1a & 0xff;
					default -> 0x12 & 0xff;
				};
			}
			return new String(chars).intern();
	}
}
