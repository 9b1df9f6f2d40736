package com.elrorio.util;

import com.install4j.api.ApplicationRegistry;

import java.nio.file.Path;

/**
 * The {@code MediaSetReader} class reads the media set ID of an installed application.
 */
public class MediaSetReader {

	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		decodeChunks("", '\u0004', 17, decoded, 0);
		strings = decoded;
	}

    /**
     * <p>Reads media set ID from surrounding installer</p>
     *
     * @param installerPath installerPath
     *
     * @return media set ID, or an empty string if it cannot be read
     */
    public static String readMediaSetId(Path installerPath) {
        System.setProperty(strings[1], strings[0]);
        String mediaSet;
        try {
            mediaSet = ApplicationRegistry.getApplicationInfoByDir(installerPath.toFile()).getMediaSetId();
        } catch (Exception e) {
            mediaSet = "";
        }
        return mediaSet;
    }

    private MediaSetReader(){}

	/**
	 * Decodes consecutive length-prefixed chunks of the encoded text into the target array.
	 *
	 * @return the index after the last stored string
	 */
	private static int decodeChunks(String encoded, char firstLength, int key, String[] target, int index) {
		int length = encoded.length();
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[index++] = decode(encoded.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= length)
				return index;
			chunkLength = encoded.charAt(position);
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		// the first character is always decoded, whatever the chunk length
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 65;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 50;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
