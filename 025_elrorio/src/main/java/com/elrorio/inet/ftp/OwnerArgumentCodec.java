package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class OwnerArgumentCodec implements DataCodec<Message> {

	private static final String FORMAT = decode("".toCharArray());

	// Decodes the class's obfuscated format string.
	private static String decode(char[] chars) {
		int i = 0;
		do {
			int mask;
			switch( i % 7 ) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ (121 ^ mask));
		} while( ++i < chars.length );
		return new String(chars).intern();
	}

	@Override
	public Message read(InputStream inputStream) throws IOException {
		String value = LineStreams.readLine(StandardCharsets.UTF_8, inputStream);
		return new OwnerArgument(value);
	}

	@Override
	public void write(Message message, OutputStream outputStream) throws IOException {
		LineStreams.writeLine(String.format(FORMAT, ((OwnerArgument) message).value), StandardCharsets.UTF_8, outputStream);
	}
}
