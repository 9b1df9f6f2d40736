package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringMessageCodec5 implements DataCodec<Message2> {

	private static final String t = xorDecode(toKeyChars(""));

	@Override
  public Message2 read(InputStream is) throws IOException {
		String value = ShortStringCodec.readBigEndianValue(t, is);
		
    return new QuotedValue(value);
  }

	@Override
  public void write(Message2 message, OutputStream os) throws IOException {
		ShortStringCodec.writeBigEndianValue(((QuotedValue) message).value, t, os);
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) chars[0] ^= 0x4A;

		return chars;
	}

	private static String xorDecode(char[] v) {
		for (int i = 0, len = v.length; i < len; i++) {
			//noinspection MagicConstant
			v[i] ^= switch (i % 5) {
			case 0 -> 0x22;
			case 1 -> 0x3C;
			case 2 -> 0x11;
			case 3 -> 0x39;
			default -> 0x4A;
			};
		}

		return new String(v).intern();
	}

}
