package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Pair;
import com.elrorio.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuditTimestampFormatter {
	private static final String timestampMarker;
	private static final String[] markers;
	static {
		String[] table = new String[4];
		int count = decodeStrings("", 10, 112, table, 0);
		decodeStrings("", 10, 54, table, count);
		markers = table;
		timestampMarker = markers[1];
	}

	// Reads length-prefixed chunks from the encoded text and decodes each into the table
	private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			target[count++] = decodeChunk(encoded.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= encoded.length()) {
				return count;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 12;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 67;
				break;
			default:
				mask = 116;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public static String formatTimestamps(String value) {
		return formatTimestampsFrom(value, 0).first;
	}

	private static Pair<String, Integer> formatTimestampsFrom(String text, int start) {
		if (!StringUtils.hasText(text) || start < 0 || text.contains(markers[0])) {
			return Pair.of(text, start);
		}
		int pos = text.indexOf(markers[3], start);
		if (pos == -1) {
			return Pair.of(text, pos);
		}
		int msStart = text.indexOf(' ', pos + 5) + 1;
		int msEnd = text.indexOf(' ', msStart);
		msEnd = msEnd != -1 ? msEnd : text.length();
		String msStr = text.substring(msStart, msEnd);
		if (msStr.endsWith("")) {
			msStr = msStr.substring(0, msStr.length() - 1);
			msEnd -= 1;
		}
		Date date = new Date(Long.parseLong(msStr));
		String formattedDate = new SimpleDateFormat(markers[2]).format(date);
		String formattedText = text.substring(0, msStart) + formattedDate + text.substring(msEnd);
		return formatTimestampsFrom(formattedText, msEnd);
	}
	private AuditTimestampFormatter() {
	}

}
