package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringDataCodec implements DataCodec<Payload> {

	private static final String format;

	// decodes the format string
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ (116 ^ mask));
			i++;
		} while (i < chars.length);
		format = new String(chars).intern();
	}

	@Override
	public Payload read(InputStream in) throws IOException {
		String text = StreamUtil.readLineText(StandardCharsets.UTF_8, in);
		return new StringPayload(text);
	}

	@Override
	public void write(Payload data, OutputStream out) throws IOException {
		StringPayload stringPayload = (StringPayload) data;
		StreamUtil.writeTextLine(String.format(format, stringPayload.value), StandardCharsets.UTF_8, out);
	}
}
