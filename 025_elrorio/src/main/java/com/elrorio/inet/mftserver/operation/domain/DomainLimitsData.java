package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class DomainLimitsData {
	public Integer maxUsers;
	public Integer maxTradingPartners;
	private static final String[] texts;

	// decodes the packed string table used by toString
	static {
		String[] decoded = new String[2];
		int count = 0;
		setCounter(23);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0015';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int limit = charCount;
			char[] buffer = chars;
			int key = 28;
			int state;
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int xorKey = key;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outIndex = position;
						int outKey = xorKey;
						char ch = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 21;
								break;
							case 1:
								mask = 53;
								break;
							case 2:
								mask = 122;
								break;
							case 3:
								mask = 60;
								break;
							case 4:
								mask = 111;
								break;
							case 5:
								mask = 26;
								break;
							default:
								mask = 13;
								break;
						}
						out[outIndex] = (char) (ch ^ (outKey ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						xorKey = key;
						target = buffer;
						position = key;
					}
					state = 1;
					continue;
				}
				int remaining = limit;
				char[] unusedBuffer = buffer;
				int unusedKey = key;
				limit = remaining;
				if (remaining <= index) {
					String value = new String(buffer).intern();
					int unusedLimit = limit;
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					texts = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	public DomainLimitsData(Integer maxUsers, Integer maxTradingPartners) {
		this.maxUsers = maxUsers;
		this.maxTradingPartners = maxTradingPartners;
	}

	public DomainLimitsData() {
		/* no-op */
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String[] texts = DomainLimitsData.texts;
		return builder.append(texts[1]).append(maxUsers).append(texts[0]).append(maxTradingPartners).append('}').toString();
	}

	private static int counter;

	public static void setCounter(int i) {counter = i;}

	public static int getCounter() {return counter;}

	public static int defaultLimit() {
		int result = 0;
		if (getCounter() == 0) result = 51;
		return result;
	}



}
