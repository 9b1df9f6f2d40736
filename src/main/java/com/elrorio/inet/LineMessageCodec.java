package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LineMessageCodec extends MessageCodec {

	private static final String[] strings;

	static {
		String[] decoded = new String[2];

		decoded[0] = decodeString(toCharsXor(""));
		decoded[1] = decodeString(toCharsXor(""));

		strings = decoded;
	}

	public Request2 read(InputStream in) throws IOException {
		String user = StreamTools.readLine(strings[0], in);
		return new UserCommand(user);
	}

	public void write(Request2 message, OutputStream out) throws IOException {
		UserCommand user = (UserCommand) message;
		StreamTools.writeStringLine(String.format(strings[1], user.user), strings[0], out);
	}

	private static char[] toCharsXor(String value) {
		char[] val = value.toCharArray();
		//noinspection MagicNumber
		if (val.length < 2) { // NOSONAR
			val[0] ^= 42;
		}
		return val;
	}

	private static String decodeString(char[] _chars) {
		//noinspection MagicNumber
		for (int i = 0, length; (length = _chars.length) > i; i++) {
			char key = '\0';
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 42;
					break;
			}
			_chars[i] ^= key;
		}
		//noinspection UnnecessaryNewStringCall, RedundantStringConstructorCall
		return new String(_chars).intern();
	}
}
