package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;

class HostInfo {
	public final String ip;
	public final String hostname;
	private static final String[] FIELD_LABELS;

	// Decodes the string table
	static {
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 15;
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 82;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (31 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			break;
		}
		FIELD_LABELS = strings;
	}

	private HostInfo(String ip, String hostname) {
		this.ip = ip;
		this.hostname = hostname;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(FIELD_LABELS[0]).append(ip).append('\'');
		sb.append(FIELD_LABELS[1]).append(hostname).append('\'');
		sb.append('}');
		return sb.toString();
	}

	private static HostInfo forAddress(TransportAddress address) {
		try {
			InetAddress inetAddress = address.inetAddress();
			return new HostInfo(inetAddress.getHostAddress(), inetAddress.getHostName());
		} catch (Exception ignore) {
			return new HostInfo(address.getHost(), address.getHost());
		}
	}

	HostInfo(String ip, String hostname, ConstructorMarker marker) {
		this(ip, hostname);
	}

	static HostInfo resolve(TransportAddress address) {
		return forAddress(address);
	}
}
