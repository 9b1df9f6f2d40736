package com.elrorio.inet.mft.subsystems;

public class OftpMessageUtils {
	public static String describe(OftpMessageInfo messageInfo) {
		return String.format(MESSAGES[2],
		        messageInfo.getId(),
                messageInfo.getType() == MessageType.REQUEST ? MESSAGES[0] : MESSAGES[1]);
	}

	public static String stripExtension(String filename) {
		int dotAt = filename.lastIndexOf('.');
		return dotAt > 0 ? filename.substring(0, dotAt) : filename;
	}

	// decodes the message table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int segmentLength = 3;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 16;
						break;
				}
				chars[index] = (char) (chars[index] ^ (69 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		MESSAGES = decoded;
	}

	private static final String[] MESSAGES;
}
