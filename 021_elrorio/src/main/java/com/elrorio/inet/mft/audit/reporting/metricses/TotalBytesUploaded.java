package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total bytes uploaded.
 *
 */
public class TotalBytesUploaded extends AbstractMetrics {

	public static final String KEY = decode(unmask(""));
	private static final String NAME = decode(unmask(""));

	public String getName() {
		return NAME;
	}

	public void update(Report report, AuditEntry entry) {
		String type = entry.getType();
		long length = entry.getBytesUploaded();
		if ((KEY.equalsIgnoreCase(type)) && (-1 != length)) {
			value += length;
		}
	}

	@Override
	public Object clone() {
		TotalBytesUploaded clone = new TotalBytesUploaded();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 106;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
