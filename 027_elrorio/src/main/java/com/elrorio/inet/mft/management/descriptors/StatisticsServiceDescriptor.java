package com.elrorio.inet.mft.management.descriptors;

/**
 * This class represents statistics service descriptor.
 */
public class StatisticsServiceDescriptor implements ServiceDescriptor {

	private static final String label = decode(toXorChars(""));

	@Override
	public String toString() {
		return label;
	}

	private static String decode(char[] c) {
		for (int i = 0, sz = c.length; i < sz; i++) {
			char x;
			switch (i % 5) {
				case 0: {
					x = 64;
					break;
				}
				case 1: {
					x = 96;
					break;
				}
				case 2: {
					x = 23;
					break;
				}
				case 3: {
					x = 17;
					break;
				}
				default: {
					x = 51;
				}
			}
			c[i] ^= x;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 51;
		}
		return c;
	}
}
