package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.util.List;

public class EntryListReply extends Message2 {
	public final List<ResourceInfo> entries;

	private static final String strings;

	static {
		strings = decodeString(toXorBuffer(""));
	}

	public EntryListReply(List<ResourceInfo> entries) {
		Preconditions.checkNotNull(entries);
		this.entries = entries;
	}

	@Override
	public String toString() {
		return strings + this.entries + '}';
	}

	private static char[] toXorBuffer(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length < 2) {
			charArray[0] = (char) (charArray[0] ^ 26);
		}
		return charArray;
	}

	private static String decodeString(char[] cArr) {
		int len = cArr.length;
		char[] buf = cArr;
		int i = 0;
		while (len > i) {
			char c = buf[i];
			int xorByte;
			switch (i % 5) {
			case 0:
				xorByte = 6;
				break;
			case 1:
				xorByte = 71;
				break;
			case 2:
				xorByte = 9;
				break;
			case 3:
				xorByte = 26;
				break;
			default:
				xorByte = 26;
				break;
			}
			buf[i] = (char) (c ^ xorByte);
			i++;
			len = len;
		}
		return new String(buf).intern();
	}
}
