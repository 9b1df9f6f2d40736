package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class StatusLineCodec implements Serializer<StatusLine> {

	private static final byte[] crlf = {0x0D, 0x0A};
	private static final String eofMessage = decodeString(decodeChars(""));

	@Override
	public StatusLine read(InputStream source) throws IOException {
		boolean b = StatusLineSupport.controlFlag;
		String line = readLine(source);
		Scanner scanner = new Scanner(line).useDelimiter(" ");
		scanner.next();
		int statusCode = scanner.nextInt();
		String msg = scanner.skip(" ").nextLine();
		StatusLine statusLine = new BasicStatusLine(statusCode, msg);
		if (Message.flag) {
			StatusLineSupport.controlFlag = !b;
		}
		return statusLine;
	}

	@Override
	public void write(StatusLine object, OutputStream target) throws IOException {
		// does nothing
	}

	public static String readLine(InputStream in) throws IOException {
		byte[] lineBytes = IoUtils.readUntil(in, crlf, false);
		if (lineBytes == null) {
			throw new EOFException(eofMessage);
		}
		return new String(lineBytes, StandardCharsets.US_ASCII);
	}

	private static char[] decodeChars(String s)	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	private static String decodeString(char[] chars)	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0xe;
					break;
				case 1:
					chars[i] ^= 0x63;
					break;
				case 2:
					chars[i] ^= 0x49;
					break;
				case 3:
					chars[i] ^= 0x33;
					break;
				default:
					chars[i] ^= 0x5f;
					break;
				}
		}
		return new String(chars).intern();
	}
}
