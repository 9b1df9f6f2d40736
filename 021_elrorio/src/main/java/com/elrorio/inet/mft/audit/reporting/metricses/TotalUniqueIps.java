package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.HashSet;
import java.util.Set;

/**
 * Total unique IPs.
 *
 */
public class TotalUniqueIps implements Metrics {

	public static final String GENERAL_KEY = decode(unmask(""));
	public static final String USER_KEY;
	private static final String NAME = decode(unmask(""));

	private Set uniqueIps = new HashSet();

	static {
		USER_KEY = decode(unmask(""));
	}

	public String getName() {
		return NAME;
	}

	public long getValue() {
		return uniqueIps.size();
	}

	public Set getUniqueIps() {
		return uniqueIps;
	}

	public void setUniqueIps(Set uniqueIps) {
		Assert.notNull(uniqueIps);
		this.uniqueIps = new HashSet(uniqueIps);
	}

	public void update(Report report, AuditEntry entry) {
		String ip = entry.getIpAddress();
		String type = entry.getType();
		if (null == ip) {
			return;
		}
		String targetType = (StringTools.isValidString(report.getUsername())) ? USER_KEY : GENERAL_KEY;
		if (targetType.equalsIgnoreCase(type)) {
			uniqueIps.add(ip);
		}
	}

	public void reset() {
		uniqueIps.clear();
	}

	@Override
	public Object clone() {
		TotalUniqueIps clone = new TotalUniqueIps();
		clone.uniqueIps.addAll(uniqueIps);
		return clone;
	}

	// Restores the masked string constants.
	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
