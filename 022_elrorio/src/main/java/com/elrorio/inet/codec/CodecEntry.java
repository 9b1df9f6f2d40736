package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

	public CodecEntry(int entryId, Class messageClass, DataCodec<CodecMessage> datacodec) {
		id = entryId;
		Parameters.assertNotNull(messageClass);
		type = messageClass;
		Parameters.assertNotNull(datacodec);
		codec = datacodec;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(strings[2]).append(id).append(strings[0]).append(type).append(strings[1])
				.append(codec).append('}').toString();
	}

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

	private static String decode(String text) {
		char chars[] = text.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 7;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 84;
				break;
			}
			chars[index] = (char) (chars[index] ^ (29 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public final int id;
	public final Class type;
	public final DataCodec<CodecMessage> codec;

	private static boolean enabled = true;
	private static final String strings[];

	// The texts are stored encoded in one packed string and restored at class load.
	static {
		String decoded[] = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000e';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength));
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
	}

}
