package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor
	implements AuthenticationServiceDescriptor
{
	private static final String label;

	static
	{
		label = decryptString(stringToChars(""));
	}

	public AccountAuthenticationServiceDescriptor()
	{
	}

	public String toString()
	{
		return label;
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 74;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 23 : (((i % 5) == 1) ? 95 : (((i % 5) == 2) ? 54 : (((i % 5) == 3) ? 82 : 74)));
		return (new String(source)).intern();
	}
}
