package com.elrorio.inet.mime;

/**
 * Common mime constants.
 */
public class MimeConstants {
	public static final String CRLF;
	/**
	 * Mime constant. Carraige return byte.
	 */
	public static final byte CR 			= '\r';
	/**
	 * Mime constant. Line feed byte.
	 */
	public static final byte LF			= '\n';
	/**
	 * Mime constant. Tab byte.
	 */
	public static final byte TAB			= '\t';
	/**
	 * Mime constant. Space byte.
	 */
	public static final byte SPACE         = ' ';
	/**
	 * Mime constant. Colon byte.
	 */
	public static final byte COLON         = ':';
	/**
	 * Mime constant. Semi-colon byte.
	 */
	public static final byte SEMI_COLON    = ';';
	/**
	 * Mime constant. Equals-sign byte.
	 */
	public static final byte EQUALS        = '=';
	/**
	 * Mime constant. Question mark byte.
	 */
	public static final byte QUESTION_MARK = '?';

	static {
		// decode the stored value
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 109;
					break;
			}
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			index++;
		} while (index < chars.length);
		CRLF = new String(chars).intern();
	}

	private MimeConstants()
	{
	}
}
