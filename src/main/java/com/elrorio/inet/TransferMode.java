package com.elrorio.inet;

public final class TransferMode {
	public static final TransferMode MODE_A = new TransferMode("");

	public static final TransferMode MODE_B = new TransferMode("");

	public static final TransferMode MODE_C = new TransferMode("");

	public static final TransferMode MODE_D = new TransferMode("");

	public static final TransferMode MODE_E = new TransferMode("");

	public static final TransferMode MODE_F = new TransferMode("");

	public static final TransferMode MODE_G = new TransferMode(decode(decodeChars("")));

	public static TransferMode fromValue(String value) {
		if(MODE_A.value.equals(value))
			return MODE_A;

		if(MODE_B.value.equals(value))
			return MODE_B;

		if(MODE_C.value.equals(value))
			return MODE_C;

		if(MODE_D.value.equals(value))
			return MODE_D;

		if(MODE_E.value.equals(value))
			return MODE_E;

		if(MODE_F.value.equals(value))
			return MODE_F;

		if(MODE_G.value.equals(value))
			return MODE_G;

		throw new IllegalArgumentException(TransferMode.errorMessage);
	}

	private TransferMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object o) {
		if(this == o)
			return true;
		else if(o == null || !getClass().equals(o.getClass()))
			return false;

		TransferMode tm = (TransferMode) o;
		return value.equals(tm.value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}

	private final String value;

	private static final String errorMessage = decode(decodeChars(""));
	
	//{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 24;
		return chars;
	}
	//}}
	
	//{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {50, 40, 41, 77, 24}[i % 5]);
		return new String(chars).intern();
	}
	//}}	
}
