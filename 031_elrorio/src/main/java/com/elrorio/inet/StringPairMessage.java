package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class StringPairMessage extends Visitable<MessageHandler> {

	public final String key;

	public final String value;

	public StringPairMessage(String key, String value) {
		ArgumentChecks.requireNonNull(key);
		this.key = key;
		ArgumentChecks.requireNonNull(value);
		this.value = value;
	}

	@Override
	public void accept(MessageHandler visitor, Visitor<Data> watchdog) {
		visitor.handle(this, watchdog);
	}

	@Override
	public String toString() {
		return strings[1] + key + '\'' + strings[0] + '}';
	}

	private static final String[] strings;

	static {

		String[] values = new String[2];
		char[] chars;

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 5;
		values[0] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 5;
		values[1] = xorString(chars);

		strings = values;
	}

	// Decodes an entry of the obfuscated string table.
	private static String xorString(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 25;
					break;
				case 1:
					xor = 5 ^ 40;
					break;
				case 2:
					xor = 5 ^ 111;
					break;
				case 3:
					xor = 91;
					break;
				default:
					xor = 5 ^ 0;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
