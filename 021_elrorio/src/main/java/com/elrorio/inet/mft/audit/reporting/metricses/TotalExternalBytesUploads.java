package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total uploaded bytes through external transfers.
 *
 */
public class TotalExternalBytesUploads extends AbstractMetrics {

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
		TotalExternalBytesUploads clone = new TotalExternalBytesUploads();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xc;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 88;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
