package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PlainTextCodec implements DataCodec<Payload> {
	private static final String formatPattern;

	@Override
	public Payload read(InputStream in) throws IOException {
		String text = StreamUtil.readLineText(StandardCharsets.UTF_8, in);
		return new TextPayload2(text);
	}

	@Override
	public void write(Payload payload, OutputStream out) throws IOException {
		String result = "";
		TextPayload2 textPayload = (TextPayload2) payload;
		if (!textPayload.text.isEmpty()) {
			String format = formatPattern;
			result = String.format(format, textPayload.text);
		}
		String text = result;
		StreamUtil.writeTextLine(text, StandardCharsets.UTF_8, out);
	}

	static {
		char[] chars = "".toCharArray();
		int i = chars.length;
		int key = 27;
		for (int j = 0; j < (i > 1 ? i : 1); j++) {
			chars[j] ^= j % 7 == 0 ? 62 ^ key : j % 7 == 1 ? 118 ^ key : j % 7 == 2 ? 106 ^ key :
			j % 7 == 3 ? 5 ^ key : j % 7 == 4 ? 65 ^ key : j % 7 == 5 ? 90 ^ key : 49 ^ key;
		}
		formatPattern = new String(chars).intern();
	}
}
