package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class TransferRecord {
	public String label;
	public long startTime;
	public long endTime;
	public TransportAddress localAddress;
	public TransportAddress remoteAddress;
	public String description;
	private static String token;
	private static final String[] strings;

	static {
		String[] decoded = new String[6];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0015';
		int offset = -1;
		setToken("");
		int seed = 105;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int position = 0;
			// each character is xor-ed with the seed and a key that cycles every seven positions
			do {
				int key;
				switch (position % 7) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 94;
						break;
					case 3:
						key = 33;
						break;
					case 4:
						key = 77;
						break;
					case 5:
						key = 20;
						break;
					default:
						key = 48;
						break;
				}
				chars[position] = (char) (chars[position] ^ (seed ^ key));
				position++;
			} while (position < charCount);
			decoded[index++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the remaining strings come from a second packed block with its own seed
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000f';
			offset = -1;
			seed = 37;
			secondPart = true;
		}
		strings = decoded;
	}

	public TransferRecord(String label, long startTime, long endTime, TransportAddress localAddress, TransportAddress remoteAddress, String description) {
		Parameters.assertNotNull(label);
		this.label = label;
		this.startTime = startTime;
		String token = getToken();
		this.endTime = endTime;
		Parameters.assertNotNull(localAddress);
		this.localAddress = localAddress;
		String savedToken = token;
		Parameters.assertNotNull(remoteAddress);
		this.remoteAddress = remoteAddress;
		this.description = description;
		if (!Parameters.getFlag()) {
			setToken("");
		}
	}

	public TransferRecord() {
	}

	@Override
	public String toString() {
		String token = getToken();
		StringBuilder builder = new StringBuilder();
		String[] values = strings;
		String result = builder.append(values[3]).append(this.label).append('\'').append(values[4]).append(this.startTime)
				.append(values[5]).append(this.endTime).append(values[2]).append(this.localAddress).append(values[1])
				.append(this.remoteAddress).append(values[0]).append(this.description).append('\'').append('}')
				.toString();
		if (token == null) {
			Parameters.setFlag(Parameters.getAlternateFlag());
		}
		return result;
	}

	public static void setToken(final String token) {
		TransferRecord.token = token;
	}

	public static String getToken() {
		return token;
	}
}
