package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total downloads through external transfers.
 *
 */
public class TotalExternalDownloads extends AbstractMetrics {

	public static final String KEY;
	private static final String NAME = decode(unmask(""));

	static {
		KEY = decode(unmask(""));
	}

	public String getName() {
		return NAME;
	}

	public void update(Report report, AuditEntry entry) {
		String type = entry.getType();
		if (KEY.equalsIgnoreCase(type)) {
			value += 1;
		}
	}

	@Override
	public Object clone() {
		TotalExternalDownloads clone = new TotalExternalDownloads();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 108;
					break;
				default:
					mask = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
