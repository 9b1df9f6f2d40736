package com.elrorio.inet.mft.subsystems.audit;

import java.text.DateFormat;
import java.util.Date;

class SyslogMessageFormatter {

	private final DateFormat dateFormat = new SyslogDateFormat();

	public String format(AuditEntry record) {
		String recordName = record.getName();
		StringBuffer result=new StringBuffer(recordName.length());
		appendFacility(record.getCode(), result);
		appendDate(record.getTimestamp(), record.getNote(), result);
		appendSource(record.getDescription(), record.getSequence(), recordName, result);
		return result.toString();
	}

	protected StringBuffer appendFacility(int facilityCode, StringBuffer stringBuffer) {
		return stringBuffer
			.append('<')
			.append(facilityCode)
			.append('>');
	}

	protected StringBuffer appendDate(Date date, String sourceName, StringBuffer stringBuffer) {
		stringBuffer
			.append(dateFormat.format(date))
			.append(' ');
		if (sourceName != null) {
			stringBuffer.append(sourceName)
			.append(' ');
		}
		return stringBuffer;
	}

	protected StringBuffer appendSource(String note, Integer sequence, String processName, StringBuffer stringBuffer) {
		if (note != null && note.length() > 0) {
			validateName(note);
			stringBuffer.append(note);
			if (sequence != null) {
				stringBuffer.append('[')
				.append(sequence)
				.append(']');
			}
			stringBuffer.append(':')
			.append(' ');
		}
		return stringBuffer.append(processName);
	}

	private void validateName(String value) {
		boolean b = SyslogSender.fastMode;
		char[] chars = new char[value.length()];
		value.getChars(0, value.length(), chars, 0);
		for (char aChar : chars) {
			if (!Character.isLetterOrDigit(aChar)) {
				throw new IllegalArgumentException(value + strings);
			}
			if (b) break;
		}
	}

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		// single characters get an extra mask
		if (chars.length < 2) chars[0] ^= 108;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char a;
			switch (i % 5) {
			case 0:
				a = (char) (chars[i] ^ '4');
				break;
			case 1:
				a = (char) (chars[i] ^ 'x');
				break;
			case 2:
				a = (char) (chars[i] ^ ';');
				break;
			case 3:
				a = (char) (chars[i] ^ 24);
				break;
			default:
				a = (char) (chars[i] ^ 'l');
				break;
			}
			chars[i] = a;
		}
		return new String(chars).intern();
	}

	private static final String strings = decode(decodeChars(""));
}
