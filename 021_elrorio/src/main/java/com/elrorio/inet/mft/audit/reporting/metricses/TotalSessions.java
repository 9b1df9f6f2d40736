package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.util.StringTools;

/**
 * Total sessions.
 *
 */
public class TotalSessions extends AbstractMetrics {

	public static final String GENERAL_KEY;
	public static final String USER_KEY = decode(unmask(""));
	private static final String NAME;

	static {
		GENERAL_KEY = decode(unmask(""));
		NAME = decode(unmask(""));
	}

	public String getName() {
		return NAME;
	}

	public void update(Report report, AuditEntry entry) {
		String type = entry.getType();
		String targetType = (StringTools.isValidString(report.getUsername())) ? USER_KEY : GENERAL_KEY;
		if (targetType.equalsIgnoreCase(type)) {
			value += 1;
		}
	}

	@Override
	public Object clone() {
		TotalSessions clone = new TotalSessions();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
