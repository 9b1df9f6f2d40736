package com.elrorio.inet;

import java.net.InetSocketAddress;

/**
 * Base class for socket configuration objects carrying a version and the
 * local and remote addresses.
 */
public abstract class AbstractSocketConfig<H extends MarkerType> {
	private static final String stringTable[] = new String[] {
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")) };


	/**
	 * Creates new <code>AbstractSocketConfig</code> instance.
	 */
	protected AbstractSocketConfig(int version) {
		this.version = version;
	}

	public abstract void handle(H handler);

	public final int version;
	public InetSocketAddress localAddress;
	public InetSocketAddress remoteAddress;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return stringTable[1] + version + stringTable[2] + localAddress + stringTable[0] + remoteAddress + '}';
	}

	public static int counter;

	private static char[] decryptToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			int index = 0;
			chars[index] ^= 24;
		}
		return chars;
	}

	private static String decryptToString(char[] chars) {
		char[] buffer = chars;
		int length = chars.length;
		int i = 0;

		while (length > i) {
			int index = i;
			char current = buffer[index];
			int mod = i % 5;
			char key;
			switch (mod) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 'c';
				break;
			default:
				key = 24;
			}

			buffer[index] = (char) (current ^ key);
			++i;
		}

		return (new String(buffer)).intern();
	}
}
