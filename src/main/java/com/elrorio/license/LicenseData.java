/*
 * Supplies the licensee, product, key and encrypted data strings a license check needs, copied per
 * instance from a static table that the static initializer fills by unmasking stored literals
 * before any instance exists; the public static state field is a shared switch the validator reads
 * first.
 */
package com.elrorio.license;

public class LicenseData {
    private String licensee = STRINGS[3];
    private String product = STRINGS[2];
    private String key = STRINGS[1];
    private String data = STRINGS[0];
	public static int state;
	private static String[] STRINGS;

	static {
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	// Restores a string stored in masked form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters and is picked by i % 5, so index 7 uses the
			// case-2 mask.
			switch (i % 5) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 3;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public String getLicensee() {
	  return licensee;
  }

	public String getProduct() {
	  return product;
  }

	public String getKey() {
	  return key;
  }

	public String getData() {
	  return data;
  }

}
