package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total uploads.
 *
 */
public class TotalUploads extends AbstractMetrics {

	public static final String KEY = decode(unmask(""));
	private static final String NAME = decode(unmask(""));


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
		TotalUploads clone = new TotalUploads();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x40;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 117;
					break;
				default:
					mask = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
