package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.PayloadPacket;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Chunk> {

	private final Map<Integer, CodecEntry> entriesById = new HashMap<Integer, CodecEntry>();
	private final Map<Class, CodecEntry> entriesByType = new HashMap<Class, CodecEntry>();
	private static final CodecEntry fallbackEntry;
	private static final String errorPrefix;

	// decodes the obfuscated error message prefix
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 66;
					break;
			}
			chars[index] = (char) (chars[index] ^ (53 ^ mask));
		} while (++index < chars.length);
		errorPrefix = new String(chars).intern();
		fallbackEntry = new CodecEntry(-1, PayloadPacket.class, new PayloadCodec());
	}

	public CodecRegistry(CodecEntry... entries) {
		register(entries);
	}

	public CodecRegistry register(CodecEntry... entries) {
		int i = 0;
		while (i < entries.length) {
			CodecEntry entry = entries[i];
			entriesById.put(entry.id, entry);
			entriesByType.put(entry.type, entry);
			i++;
		}
		return this;
	}

	@Override
	public Chunk read(InputStream in) throws IOException {
		CodecEntry entry = findById(ByteCodec.readByte(in) & 0xFF);
		return entry.codec.read(in);
	}

	@Override
	public void write(Chunk packet, OutputStream out) throws IOException {
		CodecEntry entry = findByType(packet.getClass());
		ByteCodec.writeByte((byte) entry.id, out);
		entry.codec.write(packet, out);
	}

	private CodecEntry findById(int id) throws IOException {
		CodecEntry entry = entriesById.get(id);
		return entry != null ? entry : fallbackEntry;
	}

	private CodecEntry findByType(Class type) throws IOException {
		CodecEntry entry = entriesByType.get(type);
		if (entry == null) {
			throw new IOException(errorPrefix + type);
		}
		return entry;
	}
}
