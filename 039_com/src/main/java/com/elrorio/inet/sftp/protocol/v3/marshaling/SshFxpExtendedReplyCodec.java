package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements DataCodec<Message> {
	
	private static final String errorPrefix;
	private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

	static {
		// Unmasks the packed message text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 22;
					break;
			}
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < chars.length);
		errorPrefix = new String(chars).intern();
	}

	public SshFxpExtendedReplyCodec(Entry... entries) {
		set(entries);
	}

	public SshFxpExtendedReplyCodec set(Entry... entries) {
		for (Entry entry : entries) {
			entriesByClass.put(entry.messageClass, entry);
		}
		return this;
	}

	@Override
	public Message read(InputStream in) throws IOException {
		int id = Uint32Codec.readValue(in);
		byte[] data = StreamUtils.toByteArray(in);
		return new SshFxpExtendedReplyRaw(id, data);
	}

	@SuppressWarnings("unchecked")
	public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw rawReply, Class<M> messageClass) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(rawReply.data);
		return (M) findByClass(messageClass).codec.read(in, rawReply.id);
	}

	@Override
	public void write(Message message, OutputStream out) throws IOException {
		SshFxpExtendedReply message1 = (SshFxpExtendedReply) message;
		Entry entry = findByMessage(message1);
		Uint32Codec.writeValue(message1.id, out);
		entry.codec.write(message1, out);
	}

	private Entry findByMessage(SshFxpExtendedReply message) {
		return findByClass(message.getClass());
	}

	private Entry findByClass(Class messageClass) {
		Entry result = entriesByClass.get(messageClass);
		if (result == null)
			throw new IllegalArgumentException(errorPrefix + messageClass);

		return result;
	}

	public interface TypeCodec {
		
		void write(SshFxpExtendedReply message, OutputStream out) throws IOException;
		
		SshFxpExtendedReply read(InputStream in, int id) throws IOException;

	}
	
	public static class Entry {
		
		public final TypeCodec codec;
		public final Class messageClass;

		public Entry(TypeCodec codec, Class messageClass) {
			Parameters.assertNotNull(codec);
			this.codec = codec;
			Parameters.assertNotNull(messageClass);
			this.messageClass = messageClass;
		}

		@Override
		public String toString() {
			return new StringBuilder()
				.append(messages[1]).append(codec)
				.append(messages[0]).append(messageClass)
				.append('}')
				.toString();
		}

		private static final String[] messages;
		static {
			// Unmasks the packed message texts chunk by chunk
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = packed.length();
			char chunkLength = '\u0011';
			int offset = -1;
			while (true) {
				offset++;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 118;
							break;
						case 1:
							mask = 105;
							break;
						case 2:
							mask = 121;
							break;
						case 3:
							mask = 21;
							break;
						case 4:
							mask = 110;
							break;
						case 5:
							mask = 21;
							break;
						default:
							mask = 39;
							break;
					}
					chars[index] = (char) (chars[index] ^ (127 ^ mask));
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

	}
}
