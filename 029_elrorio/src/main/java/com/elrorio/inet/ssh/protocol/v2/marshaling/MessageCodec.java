package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.util.BranchFlags;
import com.elrorio.util.PublicApi;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codec.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes {@link Message}s, each preceded by its one-byte message code.
 * Codes without an entry are read as {@link UnknownMessage}.
 */
@PublicApi
public class MessageCodec implements Codec<Message> {

	private final Map<Integer, MessageCodec$Entry> readingEntries;
	private final Map<Class,MessageCodec$Entry> writingEntries;

	public MessageCodec(MessageCodec$Entry... entries) {
		readingEntries = new HashMap<Integer, MessageCodec$Entry>();
		writingEntries = new HashMap<Class,MessageCodec$Entry>();

		set(entries);
	}

	public MessageCodec set(MessageCodec$Entry... entries) {
		String[] flags = getStringTable();
		for (MessageCodec$Entry entry : entries) {
			// A set string table leaves the entries unchanged
			if (flags != null) {
				return this;
			}
			readingEntries.put(entry.messageCode, entry);

			for (Class clazz : entry.messageClasses) {
				try {
					writingEntries.put(clazz, entry);
				} catch (IllegalArgumentException e) {
					throw passThrough(e);
				}
			}
		}

		return this;
	}

	@Override
	public Message read(InputStream is) throws IOException {
		int code = ByteCodec.readByte(is) & 0xFF;
		String[] flags = getStringTable();
		MessageCodec.Entry entry = null;
		MessageCodec$Entry found = entryFor(code);

		// A set string table returns the looked-up entry as is
		if (flags != null) {
			return (Message) (Object) found;
		}

		return (found == null)
			? new UnknownMessage(code, BranchFlags.readAll(is))
			: found.codec.read(is);
	}

	@Override
	public void write(Message message, OutputStream os) throws IOException {
		MessageCodec$Entry entry = entryFor(message);

		ByteCodec.writeByte((byte)entry.messageCode, os);
		entry.codec.write(message, os);
	}

	@Override
	public String toString() {
		return messageTexts[1] + readingEntries + messageTexts[0] + writingEntries + '}';
	}

	private MessageCodec$Entry entryFor(int messageCode) {
		return readingEntries.get(messageCode);
	}

	private MessageCodec$Entry entryFor(Message message) {
		String[] flags = getStringTable();
		MessageCodec$Entry entry = writingEntries.get(message.getClass());

		if (flags != null) {
			return entry;
		}

		if (entry == null) {
			throw passThrough(new IllegalArgumentException(String.format(messageTexts[2], message.getClass())));
		}

		return entry;
	}

	private static final String[] messageTexts;
	static {
		// Decodes the packed texts; every chunk after the first is preceded by its length
		String[] texts = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0011';

		setStringTable(null);

		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
					case 0: key = 102; break;
					case 1: key = 25; break;
					case 2: key = 123; break;
					case 3: key = 40; break;
					case 4: key = 68; break;
					case 5: key = 54; break;
					default: key = 26; break;
				}
				chars[i] = (char) (chars[i] ^ (17 ^ key));
			}
			texts[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		messageTexts = texts;
	}

	private static <T extends Exception> T passThrough(T e) {
		return e;
	}

	public static void setStringTable(String[] table) {
		stringTable = table;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	private static String[] stringTable;
}
