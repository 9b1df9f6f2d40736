package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A message codec which is able to read and write {@code MessageCodecBase}s using various protocol codecs.
 *
 * @see CodecEntry
 */
@ApplicationMarker
public class MessageCodec implements DataCodec<MessageCodecBase> {

	private final Map<Integer, CodecEntry> readingEntries = new HashMap<Integer, CodecEntry>();

	private final Map<Class, CodecEntry> writingEntries = new HashMap<Class, CodecEntry>();

	private static final String[] strings;

	// Decodes the packed texts chunk by chunk; each chunk is followed by the length of the next one.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u001d';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (115 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	public MessageCodec(CodecEntry... entries) {
		set(entries);
	}

	/**
	 * Sets new entries. Previous entries will not be discarded.
	 *
	 * @param entries new entries
	 * @return {@code this}
	 */
	public MessageCodec set(CodecEntry... entries) {
		for (CodecEntry entry : entries) {
			readingEntries.put(entry.id, entry);
			writingEntries.put(entry.messageType, entry);
		}
		return this;
	}

	/**
	 * Reads a length-prefixed message from the stream. Its first byte is the entry id, then according to
	 * the entry's codec the rest of the message is read. If entry is not found (unknown id), a
	 * {@code ChecksumRequest} wrapping the raw message bytes is returned.
	 *
	 * @param inputStream stream to read
	 * @return message from stream
	 * @throws IOException for any I/O errors
	 */
	@Override
	public MessageCodecBase read(InputStream inputStream) throws IOException {
		byte[] messageBytes = IntByteArrayCodec.readBigEndianValue(inputStream);
		ByteArrayInputStream messageStream = new ByteArrayInputStream(messageBytes);
		CodecEntry entry = entryFor(ByteCodec.readValue(messageStream) & 0xFF);
		return entry == null ? new ChecksumRequest(messageBytes) : entry.codec.read(messageStream);
	}

	@Override
	public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
		CodecEntry entry = entryFor(message);
		ByteArrayOutputStream messageStream = new ByteArrayOutputStream();
		ByteCodec.writeValue((byte) entry.id, messageStream);
		entry.codec.write(message, messageStream);
		IntByteArrayCodec.writeBigEndianValue(messageStream.toByteArray(), outputStream);
		outputStream.flush();
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(strings[0])
				.append(readingEntries)
				.append(strings[1])
				.append(writingEntries)
				.append('}')
				.toString();
	}

	/**
	 * @param entryId entry id
	 * @return entry for {@code entryId}
	 */
	private CodecEntry entryFor(int entryId) {
		return readingEntries.get(entryId);
	}

	/**
	 * @param message message to write
	 * @return entry for {@code message}
	 * @throws IllegalArgumentException no {@code CodecEntry} found by the {@code message}'s class
	 */
	private CodecEntry entryFor(MessageCodecBase message) {
		CodecEntry entry = writingEntries.get(message.getClass());
		if (entry == null) {
			throw new IllegalArgumentException(String.format(
				strings[2],
				message.getClass()
			));
		}

		return entry;
	}
}
