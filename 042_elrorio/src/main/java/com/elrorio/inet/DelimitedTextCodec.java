package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DelimitedTextCodec implements DataCodec<Payload> {
	private static final String formatPattern;

	@Override
	public Payload read(InputStream in) throws IOException {
		String text = StreamUtil.readLineText(StandardCharsets.UTF_8, in);
		if (text.startsWith("-") ) {
			text = dropFirstToken(text);
		}
		return new PrefixedTextPayload(text);
	}

	@Override
	public void write(Payload payload, OutputStream out) throws IOException {
		String result = "";
		PrefixedTextPayload textPayload = (PrefixedTextPayload) payload;
		if (!textPayload.text.isEmpty()) {
			String format = formatPattern;
			result = String.format(format, textPayload.text);
		}
		String text = result;
		StreamUtil.writeTextLine(text, StandardCharsets.UTF_8, out);
	}
	private String dropFirstToken(String text) {
		try {
			Scanner s = new Scanner(text).useDelimiter(" ");
			s.next();
			return s.hasNext() ? s.skip(" ").nextLine() : "";
		} catch (Exception e) {
			return text;
		}
	}

	static {
		char[] chars = "".toCharArray();
		int i = chars.length;
		int key = 71;
		for (int j = 0; j < (i > 1 ? i : 1); j++) {
			chars[j] ^= j % 7 == 0 ? 3 ^ key : j % 7 == 1 ? 20 ^ key : j % 7 == 2 ? 27 ^ key :
			j % 7 == 3 ? 60 ^ key : j % 7 == 4 ? 82 ^ key : j % 7 == 5 ? 44 ^ key : 7 ^ key;
		}
		formatPattern = new String(chars).intern();
	}
}
