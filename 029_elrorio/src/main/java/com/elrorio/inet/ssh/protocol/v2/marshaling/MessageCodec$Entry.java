package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.PublicApi;
import com.elrorio.util.io.Codec;

import java.util.Arrays;

@PublicApi
public class MessageCodec$Entry {

	public final int messageCode;
	public final Codec<Message> codec;
	public final Class[] messageClasses;
	private static final String[] entryTexts;
	static {
		// Decodes the packed texts; every chunk after the first is preceded by its length
		String[] texts = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\b';

		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
					case 0: key = 61; break;
					case 1: key = 64; break;
					case 2: key = 4; break;
					case 3: key = 11; break;
					case 4: key = 98; break;
					case 5: key = 91; break;
					default: key = 12; break;
				}
				chars[i] = (char) (chars[i] ^ (62 ^ key));
			}
			texts[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		entryTexts = texts;
	}

	public MessageCodec$Entry(int messageCode, Codec<Message> codec, Class ... messageClasses) {
		this.messageCode = messageCode;

		Preconditions.checkNotNull(messageClasses);
		this.messageClasses = messageClasses;

		Preconditions.checkNotNull(codec);
		this.codec = codec;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(entryTexts[2]).append(messageCode)
			.append(entryTexts[0]).append(codec)
			.append(entryTexts[1]).append(Arrays.toString(messageClasses))
			.append('}')
			.toString();
	}
}
