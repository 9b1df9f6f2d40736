package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class IndexOfFunction extends Function {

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
		return parameters[0].toString().indexOf(parameters[1].toString());
	}

	private static char[] encodeChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 8);
		}
		return chars;
	}

	private static String decodeString(char[] encoded) {
		for (int i = 0, n = encoded.length; i < n; i++) {
			switch (i % 5) {
				case 0 : encoded[i] = (char) (encoded[i] ^ 50); break;
				case 1 : encoded[i] = (char) (encoded[i] ^ 111); break;
				case 2 : encoded[i] = (char) (encoded[i] ^ 125); break;
				case 3 : encoded[i] = (char) (encoded[i] ^ 8); break;
				default : encoded[i] = (char) (encoded[i] ^ 8); break;
			}
		}
		return new String(encoded).intern();
	}
}
