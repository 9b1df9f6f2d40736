package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.ConnectionProtector;

class ProtectorPair {

	public final ConnectionProtector inboundProtector;
	public final ConnectionProtector outboundProtector;
	public final ProtectorOptions options;

	ProtectorPair(ConnectionProtector inboundProtector,
		ConnectionProtector outboundProtector, ProtectorOptions options) {
		this.inboundProtector = inboundProtector;
		this.outboundProtector = outboundProtector;
		this.options = options;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(strings[1]);
		builder.append(inboundProtector);
		builder.append(strings[2]);
		builder.append(outboundProtector);
		builder.append(strings[0]);
		builder.append(options);
		builder.append('}');
		return builder.toString();
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 123;
					break;
				case 4:
					key = 49;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 97;
					break;
			}
			chars[index] = (char) (chars[index] ^ (54 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final String[] strings;

	// The packed constant holds length-prefixed encoded parts.
	static {
		String packed = "";
		String[] decoded = new String[3];
		int count = 0;
		int start = -1;
		char partLength = '\u001a';
		while (true) {
			start++;
			decoded[count++] = decode(packed.substring(start, start + partLength));
			start += partLength;
			if (start >= packed.length()) {
				break;
			}
			partLength = packed.charAt(start);
		}
		strings = decoded;
	}
}
