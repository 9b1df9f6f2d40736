package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ModulusFunction extends Function {

	private static final String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};
	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public Map<String,String> getTemplates() {
		return CollectionTools.map(CollectionTools.array(new String[] {strings[1]}),
			CollectionTools.array(new String[] {strings[2]}));
	}

	@Override
	public Object evaluate(Object[] parameters) {
		return Long.parseLong(parameters[0].toString()) % Long.parseLong(parameters[1].toString());
	}

	@Override
	public String toString() {
		return getName();
	}

	private static char[] encodeChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 3);
		}
		return chars;
	}

	private static String decodeString(char[] encoded) {
		for (int i = 0, n = encoded.length; i < n; i++) {
			switch (i % 5) {
				case 0 : encoded[i] = (char) (encoded[i] ^ 2); break;
				case 1 : encoded[i] = (char) (encoded[i] ^ 121); break;
				case 2 : encoded[i] = (char) (encoded[i] ^ 32); break;
				case 3 : encoded[i] = (char) (encoded[i] ^ 126); break;
				default : encoded[i] = (char) (encoded[i] ^ 3); break;
			}
		}
		return new String(encoded).intern();
	}
}
