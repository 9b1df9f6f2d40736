package com.elrorio.inet;

import com.elrorio.util.Assert;

public class NamedValueMessage implements Visitable2<NamedValueVisitor> {

	private static final String[] t = {
		xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

	public final String name;

  public final String value;

  public NamedValueMessage(String name, String value) {
		Assert.notNull(name);
    this.name = name;
		Assert.notNull(value);
    this.value = value;
  }

	public void visit(NamedValueVisitor visitor) {
		visitor.visitNamedValue(this);
	}

  public String toString() {
    return t[0] + name + '\'' + t[1] + value + '\'' + '}';
  }

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) chars[0] ^= 0x74;

		return chars;
	}

	private static String xorDecode(char[] v) {
		for (int i = 0, len = v.length; i < len; i++) {
			//noinspection MagicConstant
			v[i] ^= switch (i % 5) {
			case 0 -> 0x39;
			case 1 -> 0x68;
			case 2 -> 0x65;
			case 3 -> 0x70;
			default -> 0x74;
			};
		}

		return new String(v).intern();
	}

}
