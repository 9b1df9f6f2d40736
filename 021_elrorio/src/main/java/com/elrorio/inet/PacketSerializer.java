package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class PacketSerializer {
	private static final String separator = "";
	private static final String lengthMessage =
			decodeXored(toXoredChars(""));

	public static String serialize(Header header) {
		byte[] signature = header.getSignature();
		int size = header.getSize();

		StringBuffer buf = new StringBuffer();

		buf.append(header.getCode());
		buf.append(separator);

		buf.append(signature.length);

		for (int i = 0; i < signature.length; i++) {
			buf.append(separator);
			buf.append(signature[i] & 255);
		}

		buf.append(separator);

		buf.append(2);

		buf.append(separator);
		buf.append((size >> 8) & 255);

		buf.append(separator);
		buf.append(size & 255);

		return buf.toString();
	}

	public static Header deserialize(String data) {
		String[] tokens = StringTools.split(data, separator, false);

		StatusCode code = StatusCode.fromValue(tokens[0]);

		int signatureLength = Integer.parseInt(tokens[1]);

		byte[] signature = new byte[signatureLength];

		for (int i = 2, j = 0; j < signature.length; j++) {
			signature[j] = (byte)Integer.parseInt(tokens[i + j]);
		}

		int sizeLength = Integer.parseInt(tokens[2 + signatureLength]);

		Assert.areEqual(sizeLength, 2L, lengthMessage);

		int size = 0;

		for (int i = 3 + signatureLength, j = 0; j < sizeLength; j++) {
			size = (size << 8) | Integer.parseInt(tokens[i + j]) & 255;
		}

		return new Header(signature, size, code);
	}

	private PacketSerializer() {
	}

	private static char[] toXoredChars(String data) {
		char[] chars = data.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 62;
		}

		return chars;
	}

	private static String decodeXored(char[] arr) {
		int i = 0, len = arr.length, key;

		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 62;
			}

			arr[i] ^= key;
		}

		return new String(arr).intern();
	}
}
