package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedCodec implements DataCodec<Message> {
	
	private final Map<String, Entry> entriesByType = new HashMap<String, Entry>();
	private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
	private static final String[] messages;

	static {
		// Unmasks the packed message texts chunk by chunk
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0015';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (85 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}

	public SshFxpExtendedCodec(Entry... entries) {
		set(entries);
	}

	public SshFxpExtendedCodec set(Entry... entries) {
		for (Entry entry : entries) {
			entriesByType.put(entry.type, entry);
			entriesByClass.put(entry.messageClass, entry); 
		}
		return this;
	}

	@Override
	public Message read(InputStream in) throws IOException {		
		int id = Uint32Codec.readValue(in);
		String type = StringCodec.readUsAsciiValue(in);
		try {
			return findByType(type).codec.read(in, id);
		} catch (IllegalArgumentException e) {
			byte[] data = StreamUtils.toByteArray(in);
			return new SshFxpExtendedUnknown(id, type, data);
		}
	}

	@Override
	public void write(Message message, OutputStream out) throws IOException {
		SshFxpExtended fxpExtended = (SshFxpExtended) message;
		Entry entry = findByMessage(fxpExtended);
		Uint32Codec.writeValue(fxpExtended.id, out);
		StringCodec.writeUsAsciiValue(entry.type, out);
		entry.codec.write(fxpExtended, out);
	}

	private Entry findByType(String type) {
		Entry result = entriesByType.get(type);
		if (result == null)
			throw new IllegalArgumentException(messages[1] + type);

		return result;
	}

	private Entry findByMessage(SshFxpExtended message) {
		Entry result = entriesByClass.get(message.getClass());
		if (result == null)
			throw new IllegalArgumentException(messages[0] + message.getClass());

		return result;
	}

	public interface TypeCodec {
		
		void write(SshFxpExtended message, OutputStream out) throws IOException;
		
		SshFxpExtended read(InputStream in, int id) throws IOException;

	}
	
	public static class Entry {
		
		public final String type;
		public final TypeCodec codec;
		public final Class messageClass;
		private static final String[] messages;

		static {
			// Unmasks the packed message texts chunk by chunk
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = packed.length();
			char chunkLength = '\r';
			int offset = -1;
			while (true) {
				offset++;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 116;
							break;
						case 1:
							mask = 79;
							break;
						case 2:
							mask = 122;
							break;
						case 3:
							mask = 115;
							break;
						case 4:
							mask = 115;
							break;
						case 5:
							mask = 44;
							break;
						default:
							mask = 50;
							break;
					}
					chars[index] = (char) (chars[index] ^ (111 ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(offset);
			}
			messages = decoded;
		}

		public Entry(String type, TypeCodec codec, Class messageClass) {
			Parameters.assertNotNull(type);
			this.type = type;
			Parameters.assertNotNull(codec);
			this.codec = codec;
			Parameters.assertNotNull(messageClass);
			this.messageClass = messageClass;
		}

		@Override
		public String toString() {
			return new StringBuilder()
				.append(messages[0]).append(type).append('\'')
				.append(messages[1]).append(codec)
				.append(messages[2]).append(messageClass)
				.append('}')
				.toString();
		}

	}
}
