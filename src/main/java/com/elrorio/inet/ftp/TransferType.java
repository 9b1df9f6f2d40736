package com.elrorio.inet.ftp;

public final class TransferType {

	public static final TransferType ASCII = new TransferType("");

	public static final TransferType BINARY = new TransferType("");

	public static final TransferType EBCDIC = new TransferType("");

	public static final TransferType LOCAL = new TransferType("");

	public static final TransferType IMAGE = new TransferType("");

	public static final TransferType BYTE = new TransferType("");

	public static final TransferType UNKNOWN = new TransferType(decodeString(prepareChars("")));

	private static final String strings =
			decodeString(prepareChars(""));

	public static TransferType fromValue(String type) {
		if (ASCII.value.equals(type))
			return ASCII;
		if (BINARY.value.equals(type))
			return BINARY;
		if (EBCDIC.value.equals(type))
			return EBCDIC;
		if (LOCAL.value.equals(type))
			return LOCAL;
		if (IMAGE.value.equals(type))
			return IMAGE;
		if (BYTE.value.equals(type))
			return BYTE;
		if (UNKNOWN.value.equals(type))
			return UNKNOWN;
		throw new IllegalArgumentException(strings);
	}

	private final String value;

	private TransferType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !getClass().equals(obj.getClass()))
			return false;
		TransferType that = (TransferType) obj;
		return value.equals(that.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 4;
		return chars;
	}

	// XORs every char with a repeating five-char key
	private static String decodeString(char[] data) {
		char[] result = data;
		for (int i = 0, length = result.length; i < length; i++)
			result[i] ^= new char[] { '\034', 'a', 'w', 'y', '\004' }[i % 5];
		return new String(result).intern();
	}
}
