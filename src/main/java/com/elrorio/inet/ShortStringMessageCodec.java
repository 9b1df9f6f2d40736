package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortStringMessageCodec extends MessageCodec2 {

	private static final String description = xorToString(toXorChars(""));

	public Value read(InputStream input) throws IOException {
		String name = ShortStringCodec.readBigEndianValue(description, input);
		return new NamedRequest2(name);
	}

	public void write(Value value, OutputStream output) throws IOException {
		ShortStringCodec.writeBigEndianValue(((NamedRequest2)value).name, description, output);
	}

	private static char[] toXorChars(String value) {
		char[] data = value.toCharArray();
		if (data.length < 2) {
			data[0] = (char) (data[0] ^ 0x1A);
		}
		return data;
	}

	private static String xorToString(char[] data) {
		int n = data.length;
		char[] buffer = data;
		for(int i = 0; i < n; i++) {
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 55 : i%5 == 1 ? 45 : i%5 == 2 ? 27  : i % 5 == 3 ? 106 : 26));
		}
		return new String(buffer).intern();
	}
}
