package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

abstract class MessageCodec2 implements DataCodec<Value> {
	
	private static final int[] keys = {23, 124, 28, 13, 94};
	protected static final String label = xorToString(toXorChars(""));
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2) c[0] ^= 0x5e;
		return c;
	}
	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}

}
