package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class TaggedFlag {

	public final String label;
	public final boolean enabled;
	private static final String[] toStringParts;

	// decodes the packed text fragments used by toString()
	static {
		int[] masks = {112, 109, 12, 59, 70, 61, 31};
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\r';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] ^= 22 ^ masks[pos % 7];
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		toStringParts = decoded;
	}

	public TaggedFlag(String label, boolean enabled) {
		Parameters.assertNotNull(label);
		this.label = label;
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(toStringParts[0]).append(label).append('\'')
			.append(toStringParts[1]).append(enabled)
			.append('}')
			.toString();
	}
}
