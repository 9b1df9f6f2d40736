package com.elrorio.inet;

import com.elrorio.Visitor;

public class DataElement extends Visitable<DataVisitor> {

	private static final String strings = decodeString( decodeChars("") );

	@Override
	public void accept(DataVisitor visitor, Visitor<Data> visitor1) {
		visitor.visit(this,visitor1);
	}

	@Override
	public String toString() {
		return strings;
	}


	private static char[] decodeChars(String s)	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String decodeString(char[] chars)	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x7b;
					break;
				case 1:
					chars[i] ^= 0x19;
					break;
				case 2:
					chars[i] ^= 0x2d;
					break;
				case 3:
					chars[i] ^= 0x4e;
					break;
				default:
					chars[i] ^= 0x25;
					break;
				}
		}
		return new String(chars).intern();
	}
}
