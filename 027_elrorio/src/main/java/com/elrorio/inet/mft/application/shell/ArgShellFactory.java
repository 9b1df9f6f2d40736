package com.elrorio.inet.mft.application.shell;

public class ArgShellFactory implements CommandEntry 
{
	private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")) };

	public String getShellName()
	{
		return strings[0];
	}
	
	public String getShellAlias()
	{
		return strings[1];
	}
	
	public Command createSession(String home)
	{
		return new ArgShell(home);
	}
	
	private static char[] decodeChars(String encodedString)
	{
		char[] charArray = encodedString.toCharArray();
		if (charArray.length < 2)
		{
			charArray[0] ^= 0x34;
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
				charArray[i] = (char) (ch ^ ']');
				break;
			case 2:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'N');
				break;
			case 1: 
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u001d');
				break;
			case 3:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'd');
				break;
			case 4:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '4');
				break;
			}
		}
		return new String(charArray).intern();
	}
}
