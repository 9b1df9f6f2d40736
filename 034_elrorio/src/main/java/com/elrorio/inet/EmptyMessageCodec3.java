package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec3 implements Codec2 {

	private static final String[] literals;

	static {
		String[] deobfuscated = new String[4];

		deobfuscated[0] = xorToString(xorChars(""));
		deobfuscated[1] = xorToString(xorChars(""));
		deobfuscated[2] = xorToString(xorChars(""));
		deobfuscated[3] = xorToString(xorChars(""));

		literals = deobfuscated;
	}

	public String getFormatName() {
		return literals[1];
	}

	public Class getType() {
		return SimpleEvent.class;
	}

	public String getKeyword() {
		return literals[0];
	}

	public boolean isLineBased() {
		return false;
	}

	public void write(Command command, OutputStream out) throws IOException {
		Assert.areEqual(command.getClass(), getClass(), literals[2]);

		Lexeme.writeValue(getFormatName(), literals[3], false, false, out);
	}

	public Command read(Session session, InputStream in) throws IOException {
		String name = Lexeme.readValue(in, false, literals[3]);
		if (!name.equalsIgnoreCase(getFormatName())) {
			return null;
		}

		return new SimpleEvent(session);
	}

	private static char[] xorChars(String src) {
		char[] srcChars = src.toCharArray();
		if (srcChars.length < 2) {
			srcChars[0] = (char) (srcChars[0] ^ 0x6e);
		}
		return srcChars;
	}

	// Decodes a stored constant with a repeating five-value XOR key.
	private static String xorToString(char[] xorChars) {
		for (int i = 0; i < xorChars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 110;
					break;
			}
			xorChars[i] = (char) (xorChars[i] ^ key);
		}
		return new String(xorChars).intern();
	}
}
