package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total bytes received via attached file.
 *
 */
public class TotalFileAttachmentBytesReceived extends AbstractMetrics {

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
		long length = entry.getBytesDownloaded();
		if ((KEY.equalsIgnoreCase(type)) && (-1 != length)) {
			value += length;
		}
	}

	@Override
	public Object clone() {
		TotalFileAttachmentBytesReceived clone = new TotalFileAttachmentBytesReceived();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x39;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
