package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.IdPayloadMessage;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<CodecMessage> {

	public CodecRegistry(CodecEntry... entries) {
		register(entries);
	}

	public CodecRegistry register(CodecEntry... entries) {
		for (int i = 0; i < entries.length; i++) {
			CodecEntry codecentry = entries[i];
			entriesById.put(Integer.valueOf(codecentry.id), codecentry);
			entriesByClass.put(codecentry.type, codecentry);
		}

		return this;
	}

	@Override
	public CodecMessage read(InputStream stream) throws IOException {
		int i = ByteCodec.readByte(stream) & 0xff;
		CodecEntry codecentry = lookupById(i);
		return codecentry.codec.read(stream);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		Class messageClass = codecmessage.getClass();
		CodecEntry codecentry = lookupByClass(messageClass);
		ByteCodec.writeByte((byte) codecentry.id, outputstream);
		codecentry.codec.write(codecmessage, outputstream);
	}

	private CodecEntry lookupById(int i) throws IOException {
		CodecEntry codecentry = (CodecEntry) entriesById.get(Integer.valueOf(i));
		return codecentry != null ? codecentry : defaultEntry;
	}

	private CodecEntry lookupByClass(Class messageClass) throws IOException {
		CodecEntry codecentry = (CodecEntry) entriesByClass.get(messageClass);
		if (codecentry == null)
			throw new IOException(unknownTypeMessage + messageClass);
		else
			return codecentry;
	}

	private final Map<Integer, CodecEntry> entriesById = new HashMap();
	private final Map<Class, CodecEntry> entriesByClass = new HashMap();
	private static final CodecEntry defaultEntry;
	private static final String unknownTypeMessage;

	// The message text is stored encoded and restored at class load.
	static {
		char chars[] = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 95;
				break;
			}
			chars[index] = (char) (chars[index] ^ (60 ^ mask));
			index++;
		} while (index < chars.length);
		unknownTypeMessage = new String(chars).intern();
		defaultEntry = new CodecEntry(-1, IdPayloadMessage.class, new ByteArrayCodec());
	}

}
