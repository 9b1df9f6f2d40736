package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextMessageCodec2 implements Codec2 {

	private static final String[] literals;

	static {
		String[] deobfuscated = new String[3];

		deobfuscated[0] = xorToString(xorChars(""));
		deobfuscated[1] = xorToString(xorChars(""));
		deobfuscated[2] = xorToString(xorChars(""));

		literals = deobfuscated;
	}

	public String getFormatName() {
		return literals[1];
	}

	public Class getType() {
		return TextCommand.class;
	}

	public String getKeyword() {
		return literals[0];
	}

	public boolean isLineBased() {
		return true;
	}

	public void write(Command command, OutputStream out) throws IOException {
		TextCommand messageCommand = (TextCommand) command;

		Lexeme.writeValue(getFormatName(), literals[2], false, false, out);
		Lexeme.writeValue(messageCommand.getText(), literals[2], false, true, out);
	}

	public Command read(Session session, InputStream in) throws IOException {
		String name = Lexeme.readValue(in, false, literals[2]);
		if (!name.equalsIgnoreCase(getFormatName())) {
			return null;
		}

		String message = Lexeme.readValue(in, true, literals[2]);

		return new TextCommand(session, message != null ? message : "");
	}

	private static char[] xorChars(String src) {
		char[] srcChars = src.toCharArray();
		if (srcChars.length < 2) {
			srcChars[0] = (char) (srcChars[0] ^ 0x60);
		}
		return srcChars;
	}

	// Decodes a stored constant with a repeating five-value XOR key.
	private static String xorToString(char[] xorChars) {
		for (int i = 0; i < xorChars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 96;
					break;
			}
			xorChars[i] = (char) (xorChars[i] ^ key);
		}
		return new String(xorChars).intern();
	}
}
