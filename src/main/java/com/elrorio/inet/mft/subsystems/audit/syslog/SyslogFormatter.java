package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.text.DateFormat;
import java.util.Date;

class SyslogFormatter {

	public String format(SyslogMessage message) {
		String messageString = message.getMessage();
		StringBuffer result = new StringBuffer(messageString.length());
		appendPriority(message.getPriority(), result);
		appendHeader(message.getTimestamp(), message.getHostName(), result);
		appendTag(message.getProcessName(), message.getProcessId(), messageString, result);
		return result.toString();
	}

	protected StringBuffer appendPriority(int priority, StringBuffer result) {
		result.append('<').append(priority).append('>');
		return result;
	}

	protected StringBuffer appendHeader(Date timestamp, String hostName, StringBuffer result) {
		result.append(dateFormat.format(timestamp)).append(' ');
		if (hostName != null) {
			result.append(hostName).append(' ');
		}
		return result;
	}

	protected StringBuffer appendTag(String processName, Integer processId, String message,
	                                 StringBuffer result) {
		if (processName != null && processName.length() > 0) {
			validateTag(processName);
			result.append(processName);
			if (processId != null) {
				result.append('[').append(processId).append(']');
			}
			result.append(':').append(' ');
		}
		result.append(message);
		return result;
	}

	private void validateTag(String processName) {
		boolean previous = SyslogClient.verbose;
		char[] nameCharacters = new char[processName.length()];
		processName.getChars(0, processName.length(), nameCharacters, 0);
		for (char ch : nameCharacters) {
			if (!Character.isLetterOrDigit(ch)) {
				throw new IllegalArgumentException("" + processName + strings);
			}
			if (previous) {
				break;
			}
		}
	}

	private final DateFormat dateFormat = new SyslogDateFormat();

	private final static String strings = decodeString(decodeChars(""));

	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) result[0] ^= 'R';
		return result;
	}

	private static String decodeString(char[] chars) {
		char[] result = chars;
		int len = result.length;
		for(int i=0; i < len; i++) {
			switch(i % 5) {
				case 0: result[i] ^= '.'; break;
				case 1: result[i] ^= 'T'; break;
				case 2: result[i] ^= 'a'; break;
				case 3: result[i] ^= ';'; break;
				default: result[i] ^= 'R';
			}
		}
		return new String(result).intern();
	}
}
