package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextReplyCodec extends MessageCodec {

	private static final String[] labels = {decodeString(toCharsXor("")), decodeString(toCharsXor(""))};

	public Request2 read(InputStream stream) throws IOException {
		final String message = StreamTools.readLine(labels[0], stream);
		return new EmptyValueMessage(message);
	}

	public void write(Request2 message, OutputStream stream) throws IOException {
		EmptyValueMessage reply = (EmptyValueMessage) message;
		StreamTools.writeStringLine(String.format(labels[1], reply.value), labels[0], stream);
	}

	private static char[] toCharsXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'C');
		}
		return chars;
	}

	// Reverses the XOR masking of the stored label characters.
	private static String decodeString(char[] chs) {
		int i = 0;
		for (int length = chs.length; i < length; i++) {
			final char[] chars = chs;
			final int idx = i;
			final char c = chars[idx];
			char mask = 0x0;
			switch (i % 5) {
			case 0 :
				mask = 'b';
				break;
			case 1 :
				mask = 'Q';
				break;
			case 2 :
				mask = 'V';
				break;
			case 3 :
				mask = '\u001C';
				break;
			default:
				mask = 'C';
			}
			chars[idx] = (char) (c ^ mask);
		}
		return new String(chs).intern();
	}
}
