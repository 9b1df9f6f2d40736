package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntegerMessageCodec implements CommandCodec {
	public IntegerMessageCodec() {
	}

	public String getTag() {
		return strings[2];
	}

	public Class getMessageClass() {
		return IntegerEvent.class;
	}

	public String getDescription() {
		return strings[0];
	}

	public boolean isTextual() {
		return true;
	}

	public void write(Message message, OutputStream out) throws IOException {
		IntegerEvent event = (IntegerEvent) message;
		Lexeme.writeValue(getTag(), strings[1], false, false, out);
		Lexeme.writeValue(Integer.toString(event.getValue()), strings[1], false, true, out);
	}

	public Message read(Connection2 connection, InputStream in) throws IOException {
		if(!Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getTag()))
			return null;

		int value = Integer.parseInt(Lexeme.readValue(in, true, strings[1]));
		return new IntegerEvent(connection, value);
	}

	//{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */IntegerMessageCodec.decode(IntegerMessageCodec.decodeChars("")),
		/* 1 */IntegerMessageCodec.decode(IntegerMessageCodec.decodeChars("")),
		/* 2 */IntegerMessageCodec.decode(IntegerMessageCodec.decodeChars(""))
	}; 
	//}}
	
	//{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 125;
		return chars;
	}
	//}}
	
	//{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {17, 64, 19, 37, 125}[i % 5]);
		return new String(chars).intern();
	}
	//}}	
}
