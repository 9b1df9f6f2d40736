package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextDataCodec implements DataCodec<FtpMessageDispatcher> {

	private static final String writeFormat;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ (97 ^ mask));
			index++;
		} while (index < chars.length);
		writeFormat = new String(chars).intern();
	}

	public TextDataCodec() {
	}


	@Override
	public FtpMessageDispatcher read(InputStream is) throws IOException {
		String read = TextIo.readText(StandardCharsets.UTF_8, is);
		return new AuthenticationMechanismCommand(read);
	}


	@Override
	public void write(FtpMessageDispatcher value, OutputStream out) throws IOException {
		AuthenticationMechanismCommand mechanismCommand = (AuthenticationMechanismCommand) value;
		TextIo.writeText(String.format(writeFormat, mechanismCommand.mechanism), StandardCharsets.UTF_8, out);
	}
}
