package com.elrorio.inet.codec2;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.ReadableCodec;
import com.elrorio.SizedByteArrayCodec;
import com.elrorio.ByteCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.SyncMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodecRegistry implements ReadableCodec<GlobalState> {

	private final Map<Integer, MessageType> codecsById = new HashMap<>();
	private final Map<Class, MessageType> codecsByClass = new HashMap<>();
	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] strings = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0011';
		int offset = -1;
		while (true) {
			offset++;
			strings[index++] = decode(78, toChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		STRINGS = strings;
	}

	public MessageCodecRegistry(MessageType... codecs) {
		register(codecs);
	}

	public MessageCodecRegistry register(MessageType... codecs) {
		for (MessageType c : codecs) {
			codecsById.put(c.id, c);
			codecsByClass.put(c.messageClass, c);
		}
		return this;
	}

	@Override
	public GlobalState read(InputStream in) throws IOException {
		byte[] bytes = SizedByteArrayCodec.readBytes(in);
		ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
		int id = ByteCodec.readByte(bin) & 0xFF; // убираем знак!
		MessageType type = findById(id);
		if (type == null) {
			return new SyncMessage(id, bytes);
		}
		return type.codec.read(bin);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		MessageType type = findByMessage(state);
		GrowableByteArrayOutputStream gout = new GrowableByteArrayOutputStream();
		ByteCodec.writeByte((byte) type.id, gout);
		type.codec.write(state, gout);
		SizedByteArrayCodec.writeBytes(gout.getBuffer(), 0, gout.getCount(), out);
		out.flush();
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(STRINGS[2]).append(codecsById)
				.append(STRINGS[0]).append(codecsByClass)
				.append('}').toString();
	}

	private MessageType findById(int id) {
		return codecsById.get(id);
	}

	private MessageType findByMessage(GlobalState state) {
		MessageType c = codecsByClass.get(state.getClass());
		if (c == null) {
			throw new IllegalArgumentException(String.format(STRINGS[1], state.getClass()));
		}
		return c;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x21;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
