/*
 * Turns a LogRecord into one space-separated text line and parses such a line back. Format strings
 * and the date pattern are held in FORMAT_STRINGS, which the static block fills once, and both
 * format2 and parse2 index into that array. format2 writes empty text for null fields and passes
 * text values through escape. parse2 splits on spaces while respecting double quotes, and maps
 * empty fields back to null.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.util.StringUtils;

import java.text.SimpleDateFormat;

public class LogRecordFormat {
	private static final String[] FORMAT_STRINGS;
	private static final String DATE_PATTERN;

	static {
		String[] strings = new String[6];
		// The first call fills slots from index 0 and returns the next free index, where the
		// second call continues, for six slots in all.
		int count = decode("", 2, 125, strings, 0);
		decode("", 19, 23, strings, count);
		FORMAT_STRINGS = strings;
		DATE_PATTERN = FORMAT_STRINGS[2];
	}

	/**
	 * Decodes length-prefixed, XOR-masked segments of {@code encoded} into {@code target}
	 * starting at {@code index}; returns the next free index.
	 */
	private static int decode(String encoded, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			// The first segment is firstLength chars long. Each later segment is preceded by one
			// char whose code is its length, and the loop stops once position reaches the end of
			// the input.
			char[] chars = encoded.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 90;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position);
			position++;
		}
	}

	public static String format2(LogRecord logRecord) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_STRINGS[4]);
		// The argument order sets the columns parse2 reads: date, client host and port, server
		// host and port, user, request, client message, status, server message, then inbound and
		// outbound bytes.
		return String.format(
				FORMAT_STRINGS[3],
				dateFormat.format(logRecord.getDate()),
				escape(logRecord.getClientHost()),
				formatInteger(logRecord.getClientPort()),
				escape(logRecord.getServerHost()),
				formatInteger(logRecord.getServerPort()),
				escape(logRecord.getUsername()),
				escape(logRecord.getClientRequest()),
				escape(logRecord.getClientMessage()),
				escape(logRecord.getServerStatus()),
				escape(logRecord.getServerMessage()),
				formatLong(logRecord.getInboundBytes()),
				formatLong(logRecord.getOutboundBytes())
		);
	}

	public static LogRecord parse2(String line) throws Exception {
		String[] fields = StringUtils.splitQuoted(line, " ", '\"', '\"', false);
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		// The date spans the first two fields, which are joined through FORMAT_STRINGS[1] before
		// DATE_PATTERN parses them.
		long dateMillis = format.parse(String.format(FORMAT_STRINGS[1], fields[0], fields[1])).getTime();
		String clientHost = isEmpty(fields[2]) ? null : fields[2];
		Integer clientPort = isEmpty(fields[3]) ? null : Integer.valueOf(fields[3]);
		String serverHost = isEmpty(fields[4]) ? null : fields[4];
		Integer serverPort = isEmpty(fields[5]) ? null : Integer.valueOf(fields[5]);
		String username = isEmpty(fields[6]) ? null : fields[6];
		String clientRequest = isEmpty(fields[7]) ? null : fields[7];
		String clientMessage = isEmpty(fields[8]) ? null : fields[8];
		String serverStatus = isEmpty(fields[9]) ? null : fields[9];
		String serverMessage = isEmpty(fields[10]) ? null : fields[10];
		Long inboundBytes = isEmpty(fields[11]) ? null : Long.valueOf(fields[11]);
		Long outboundBytes = isEmpty(fields[12]) ? null : Long.valueOf(fields[12]);
		// Host and port pairs are passed server first, the reverse of their column order, and the
		// first argument is left null.
		return new LogRecord(
				null,
				dateMillis,
				serverHost,
				serverPort,
				clientHost,
				clientPort,
				username,
				clientRequest,
				clientMessage,
				serverStatus,
				serverMessage,
				inboundBytes,
				outboundBytes
		);
	}

	private static String escape(String value) {
		if (!StringUtils.isNotEmpty(value)) {
			return "";
		}
		String result = value.replaceAll("", "");
		// CR and LF become spaces so that a record never spans lines, which the line-based reader
		// in LogRecordCodec depends on.
		String cleaned = result.replaceAll(FORMAT_STRINGS[0], " ")
				.replaceAll("\r", " ")
				.replaceAll("\n", " ");
		return cleaned.contains(" ") ? String.format(FORMAT_STRINGS[5], cleaned) : cleaned;
	}

	private static String formatInteger(Integer value) {
		return value != null ? value.toString() : "";
	}

	private static String formatLong(Long value) {
		return value != null ? value.toString() : "";
	}

	private static boolean isEmpty(String str) {
		return str.equals("");
	}

	private LogRecordFormat() {}
}
