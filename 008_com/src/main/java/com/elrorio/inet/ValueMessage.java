package com.elrorio.inet;

public class ValueMessage extends Value 
{
	
	public final int value;
	
	public ValueMessage(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return text + value + '}';
	}
	private static final int[] keys = {63, 9, 117, 46, 20};
	private static final String text = xorToString(toXorChars(""));
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2) c[0] ^= 0x14;
		return c;
	}
	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}
	
}
