package com.elrorio.inet;

public class ChunkMessage extends SocketEndpoint<EndpointHandler> {

	public final long offset;

	public ChunkMessage(int id, long offset) {

		super(id);

		this.offset = offset;

	}

	@Override
	public void handle(EndpointHandler handler) {

		handler.handle(this);

	}

	@Override
	public String toString() {

		return strings[3] + id + strings[2] + localAddress + strings[0] + remoteAddress + strings[1] + offset + '}';

	}

	private static final String[] strings;

	static {

		String[] values = new String[4];
		char[] chars;

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 46;
		values[0] = decode(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 46;
		values[1] = decode(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 46;
		values[2] = decode(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 46;
		values[3] = decode(chars);

		strings = values;
	}

	// Decodes an entry of the obfuscated string table.
	private static String decode(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 38;
					break;
				case 1:
					xor = 85;
					break;
				case 2:
					xor = 94;
					break;
				case 3:
					xor = 70;
					break;
				default:
					xor = 46;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
