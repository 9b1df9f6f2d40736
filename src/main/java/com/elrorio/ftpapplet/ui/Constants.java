/*
 * Exposes one public static string, value, which the static initializer builds by XORing
 * characters with a five-value cycling key.
 */
package com.elrorio.ftpapplet.ui;

public class Constants
{

	static
	{
		String text = "";
		char[] chars = text.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
		{
			chars[i] ^= (i % 5 == 0 ? 48 : (i % 5 == 1 ? 111 : (i % 5 == 2 ? 31 : (i % 5 == 3 ? 91 : 12))));
		}
		value = new String(chars).intern();
	}

	public static String value;

}
