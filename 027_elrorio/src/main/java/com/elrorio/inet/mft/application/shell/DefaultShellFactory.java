package com.elrorio.inet.mft.application.shell;

public class DefaultShellFactory implements CommandEntry 
{
	private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")) };
	
	public String getShellName()
	{
		return strings[1];
	}
	
	public String getShellAlias()
	{
		return strings[0];
	}
	
	public Command createSession(String home)
	{
		return new DefaultShell();
	}
	
	private static char[] decodeChars(String encodedString)
	{
		char[] charArray = encodedString.toCharArray();
		if (charArray.length < 2)
		{
			charArray[0] ^= 0x30;
		}
		return charArray;
	}
	
	private static String decodeString(char[] charArray)
	{
		int length = charArray.length;
		
		for (int i = 0; length > i; ++i)
		{
			switch (i % 5)
			{
			case 0:
				char ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u001e');
				break;
			case 2:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\f');
				break;
			case 1:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u0006');
				break;
			case 3:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '-');
				break;
			case 4:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '0');
				break;
			}
		}
		return new String(charArray).intern();
	}
}
