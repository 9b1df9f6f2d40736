package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongDataCodec implements DataCodec<Payload> {

	private static final String format;

	// decodes the format string
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ (101 ^ mask));
			i++;
		} while (i < chars.length);
		format = new String(chars).intern();
	}

	@Override
	public Payload read(InputStream in) throws IOException {
		String text = StreamUtil.readLineText(StandardCharsets.UTF_8, in);
		try {
			long intText = Long.parseLong(text);
			return new LongPayload(intText);
		} catch (NumberFormatException e) {
			throw StreamUtils.toIOException(e);
		}
	}

	@Override
	public void write(Payload data, OutputStream out) throws IOException {
		LongPayload longPayload = (LongPayload) data;
		StreamUtil.writeTextLine(String.format(format, Long.toString(longPayload.value)), StandardCharsets.UTF_8, out);
	}
}
