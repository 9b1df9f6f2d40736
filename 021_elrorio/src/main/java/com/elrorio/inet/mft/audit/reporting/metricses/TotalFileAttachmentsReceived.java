package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

/**
 * Total file attachments received.
 *
 */
public class TotalFileAttachmentsReceived extends AbstractMetrics {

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
		TotalFileAttachmentsReceived clone = new TotalFileAttachmentsReceived();
		clone.value = value;
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 2;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 2;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
