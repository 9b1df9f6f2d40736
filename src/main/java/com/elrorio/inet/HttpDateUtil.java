package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities for converting dates to and from text.
 */
public class HttpDateUtil {

	private static final String DEFAULT_PATTERN;
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0003';
		int offset = -1;
		int mask = 71;
		boolean secondPart = false;
		// the strings come from two packed sources, each with its own mask
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 109;
						break;
					case 1:
						key = 78;
						break;
					case 2:
						key = 97;
						break;
					case 3:
						key = 86;
						break;
					case 4:
						key = 74;
						break;
					case 5:
						key = 55;
						break;
					default:
						key = 53;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u001d';
			offset = -1;
			mask = 104;
			secondPart = true;
		}
		STRINGS = decoded;
		DEFAULT_PATTERN = STRINGS[2];
	}

	private HttpDateUtil() {
		// not instantiable
	}

	public static String formatDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[3], Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone(STRINGS[0]));
		return dateFormat.format(date);
	}

	public static Date parseDate(String date) throws Exception {
		if (date == null) {
			return new Date();
		}
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_PATTERN, Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone(STRINGS[1]));
			return dateFormat.parse(date);
		} catch (Exception e) {
			return new Date();
		}
	}

}
