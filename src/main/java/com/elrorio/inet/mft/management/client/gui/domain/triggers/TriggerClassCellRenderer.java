package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class TriggerClassCellRenderer extends ClassCellRenderer
{
	private static final String label;

	static {
		label = xorToString(xorChars(""));
	}

	public TriggerClassCellRenderer()
	{
		super(label);
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 82;
		return chars;
	}

	private static String xorToString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 49 : (n % 5 == 1) ? 23 : (n % 5 == 2) ? 122 : (n % 5 == 3) ? 7 : 82;

		return new String(chars).intern();
	}

}
