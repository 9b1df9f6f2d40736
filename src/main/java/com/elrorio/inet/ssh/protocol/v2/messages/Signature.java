package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.Preconditions;

public class Signature {

	public final String identifier;
	public final byte[] blob;

	public Signature(String identifier, byte[] blob) {
		Preconditions.requireNonNull((Object) identifier);
		this.identifier = identifier;
		Preconditions.requireNonNull(blob);
		this.blob = blob;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(messages[0]).append(identifier).append('\'').append(messages[1])
				.append(HexCodec.toHex(blob)).append('}').toString();
	}

	private static final String[] messages;

	static {
		String encoded = "";
		String[] decoded = new String[2];
		int index = 0;
		int length = encoded.length();
		char key = 23;
		int offset = -1;
		while (true) {
			offset++;
			String fragment = encoded.substring(offset, offset + key);
			decoded[index++] = decode(57, toXorChars(fragment));
			if ((offset += key) >= length)
				break;
			key = encoded.charAt(offset);
		}
		messages = decoded;
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2) chars[0]^=0x5E;
		return chars;
	}

	private static String decode(final int keyCode, final char[] chars) {
		final int length = chars.length;
		char[] result = chars;
		int key = keyCode;
		for(int n=0; n<length; n++) {
			final char[] target = result;
			final int mask = key;
			final int position = n;
			target[position] ^= mask ^ (n % 7 == 0 ? 0x29 : (n % 7 == 1 ? 0x48 : (n % 7 == 2 ? 0x23 : (n % 7 == 3 ? 0x79 : (n % 7 == 4 ? 0x2E : (n % 7 == 5 ? 0x55 : 0x5E))))));
		}
		return new String(result).intern();
	}
}
