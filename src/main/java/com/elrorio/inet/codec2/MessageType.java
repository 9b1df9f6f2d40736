package com.elrorio.inet.codec2;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class MessageType {

	public final int id;
	public final Class messageClass;
	public final ReadableCodec<GlobalState> codec;
	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] strings = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		setMessages(null);
		char chunkLength = '\b';
		int offset = -1;
		while (true) {
			offset++;
			strings[index++] = decode(125, toChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		STRINGS = strings;
	}

	public MessageType(int id, Class messageClass, ReadableCodec<GlobalState> codec) {
		this.id = id;
		Preconditions.checkNotNull(messageClass);
		this.messageClass = messageClass;
		Preconditions.checkNotNull(codec);
		this.codec = codec;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(STRINGS[2]).append(id)
				.append(STRINGS[1]).append(messageClass)
				.append(STRINGS[0]).append(codec)
				.append('}').toString();
	}

	public static void setMessages(Message[] messages) {
		MessageType.messages = messages;
	}

	public static Message[] getMessages() {
		return messages;
	}

	private static Message[] messages;

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x53;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
