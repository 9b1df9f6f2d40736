package com.elrorio.inet.mime;

public class MimeConstants
{
	public static final byte CR = (byte)'\r';
	public static final byte LF = (byte)'\n';
	public static final byte TAB = (byte)'\t';
	public static final byte SPACE = (byte)' ';
	public static final byte COLON = (byte)':';
	public static final byte SEMI_COLON = (byte)';';
	public static final byte EQUALS = (byte)'=';
	public static final byte QUESTION_MARK = (byte)'?';
	
	public static final String CRLF;

	// Decodes the encoded value of CRLF
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ (5 ^ mask));
		}
		CRLF = new String(chars).intern();
	}
	
	private MimeConstants() {}
}
