package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ModeArgumentCodec implements DataCodec<Message> {

	private static final String FORMAT = decode("".toCharArray());

	// Decodes the class's obfuscated format string.
	private static String decode(char[] chars) {
		int i = 0;
		do {
			int mask;
			switch( i % 7 ) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ (82 ^ mask));
		} while( ++i < chars.length );
		return new String(chars).intern();
	}

	@Override
	public Message read(InputStream inputStream) throws IOException {
		String value = LineStreams.readLine(StandardCharsets.UTF_8, inputStream);
		return new ModeArgument(value);
	}

	@Override
	public void write(Message message, OutputStream outputStream) throws IOException {
		LineStreams.writeLine(String.format(FORMAT, ((ModeArgument) message).value), StandardCharsets.UTF_8, outputStream);
	}
}
