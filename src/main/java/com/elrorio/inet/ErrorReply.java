package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
 * Error reply structure.
 */
public class ErrorReply extends ValueObject {

	/**
	 * Error code
	 */
	public final int code;

	/**
	 * Error message
	 */
	public final String message;

	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0010';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// each character is XOR-ed with the seed and a 7-step mask
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 110;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 69;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (73 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	/**
	 * Constructs {@code ErrorReply} from the specified data.
	 * @param code error code
	 * @param message error message, must not be null
	 */
	public ErrorReply(int code, String message) {
		this.code = code;
		Preconditions.checkNotNull(message);
		this.message = message;
	}

	@Override
	public String toString() {
		return strings[1] +
			code +
			strings[0] + message + '\'' +
			'}';
	}
}
