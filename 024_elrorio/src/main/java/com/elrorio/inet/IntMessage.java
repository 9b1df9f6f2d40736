package com.elrorio.inet;

public class IntMessage implements Message2 {

	private static final String t = xorDecode(toKeyChars(""));

	public final int value;

  public IntMessage(int value) {
    this.value = value;
  }

  @Override public String toString() {
    return t + value + '}';
  }

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) chars[0] ^= 0x45;

		return chars;
	}

	private static String xorDecode(char[] v) {
		for (int i = 0, len = v.length; i < len; i++) {
			//noinspection MagicConstant
			v[i] ^= switch (i % 5) {
			case 0 -> 0x3A;
			case 1 -> 0x5F;
			case 2 -> 0x61;
			case 3 -> 0x70;
			default -> 0x45;
			};
		}

		return new String(v).intern();
	}

}
