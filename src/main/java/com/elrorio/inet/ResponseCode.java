package com.elrorio.inet;

public class ResponseCode extends BaseAddress
{
    public final int code;

	private static final String strings = decodeString( decodeChars("") );

    public ResponseCode(int responseCode)
    {
        code = responseCode;
    }

    @Override
    public String toString()
    {
        return strings + code + '}';
    }

private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x12;
					break;
				case 1:
					chars[i] ^= 0x1e;
					break;
				case 2:
					chars[i] ^= 0x10;
					break;
				case 3:
					chars[i] ^= 0x55;
					break;
				default:
					chars[i] ^= 0x52;
					break;
				}
		}
		return new String(chars).intern();
	}
}
