package com.elrorio.inet.util;

import java.util.StringTokenizer;

class YEncUtil
{

	public static final int LINE_SIZE = 128;

	// Escape the following characters:
	// 0x00 NULL
	// 0x0d CR
	// 0x0a LF
	// 0x3d =
	static public boolean yMustEscape(char c)
	{
		switch (c)
		{
			case '\0':
			case '\r':
			case '\n':
			case '=':
				return true;
			default:
				return (false);
		}
	}

	// Escape the following characters if at the beginning of the line
	// 0x20 SPACE
	// 0x09 TAB
	// 0x2E . PERIOD
	static public boolean yEscapeIfFirst(char c)
	{
		switch (c)
		{
			case '\t':
			case ' ':
			case '.':
				return true;
			default:
				return false;
		}
	}

	// Escape the following characters if at end of the line:
	// 0x20 SPACE
	// 0x09 TAB
	static public boolean yEscapeIfLast(char c)
	{
		switch (c)
		{
			case '\t':
			case ' ':
				return true;
			default:
				return false;
		}
	}

	static public boolean yShouldEscape(char c, int pos, int line_size)
	{
		if (yMustEscape(c))
		{
			return true;
		}
		if (pos == 0)
		{
			if (yEscapeIfFirst(c))
			{
				return true;
			}
		}
		if (pos + 1 >= line_size)
		{
			if (yEscapeIfLast(c))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Long
	 */
	public static Long strToLong(String str, String partName) throws Exception
	{
		return strToLong(str, 10, partName);
	}

	public static Long strToLong(String str, int radix, String partName) throws Exception
	{
		Long number;
		try
		{
			number = Long.valueOf(str, radix);
		}
		catch (NumberFormatException nfe)
		{
			StringBuilder exceptionMessage = new StringBuilder();
			exceptionMessage.append(lookupStrings[6]);
			exceptionMessage.append(str.toLowerCase());
			exceptionMessage.append(lookupStrings[7]);
			exceptionMessage.append(partName);
			exceptionMessage.append(lookupStrings[1]);
			String value = exceptionMessage.toString();
			throw new Exception(value);
		}
		return number;
	}

	static public Integer strToInt(String str, String partName) throws Exception
	{
		Integer number;
		try
		{
			number = Integer.valueOf(str);
		}
		catch (NumberFormatException nfe)
		{
			StringBuilder exceptionMessage = new StringBuilder();
			exceptionMessage.append(lookupStrings[0]);
			exceptionMessage.append(partName);
			exceptionMessage.append(lookupStrings[3]);
			String value = exceptionMessage.toString();
			throw new Exception(value);
		}
		return number;
	}

	static public boolean isYEncElement(char[] buf)
	{
		return (buf[0] == '=') && (buf[1] == 'y');
	}

	static public boolean isHeader(char[] buf)
	{
		StringTokenizer st = new StringTokenizer(new String(buf), lookupStrings[5]);
		if (st.countTokens() < 2)
		{
			return false;
		}
		return st.nextToken().equals(lookupStrings[2]);
	}

	static public boolean isTrailer(char[] buf)
	{
		StringTokenizer st = new StringTokenizer(new String(buf), lookupStrings[5]);
		if (st.countTokens() < 2)
		{
			return false;
		}
		return st.nextToken().equals(lookupStrings[4]);
	}

	/**
	 * @param buf
	 * @return boolean
	 */
	public static boolean isPart(char[] buf)
	{
		StringTokenizer st = new StringTokenizer(new String(buf), lookupStrings[8]);
		if (st.countTokens() < 2)
		{
			return false;
		}
		return st.nextToken().equals(lookupStrings[9]);
	}

	public static char yEncode(char b)
	{
		return (char) ((b + 42) & 255);
	}

	public static char yDecode(char b)
	{
		return (char) ((b - 42) & 255);
	}

	public final static char yEscape(char b)
	{
		return (char) ((b + 64) & 255);
	}

	/**
	 * @param str
	 * @return NVPair
	 */
	public static NVPair getProperty(String str)
	{
		int delimIndex = str.indexOf("");
		if (delimIndex == -1)
		{
			return null;
		}
		String value = str.substring(delimIndex + 1);
		String name = str.substring(0, delimIndex);
		return new NVPair(name, value.trim());
	}

	private YEncUtil()
	{
	}

	private static final String[] lookupStrings;
	static
	{
		// Decodes the length-prefixed lookup strings of both encoded blocks
		String[] strings = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0013';
		int pos = -1;
		int key = 69;
		boolean secondBlock = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 37;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 68;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();

			pos += partLength;
			if (pos < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0002';
			pos = -1;
			key = 25;
			secondBlock = true;
		}

		lookupStrings = strings;
	}

}
