package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor
	implements AuthenticationServiceDescriptor
{
	private String url;
	private String accountTemplate;
	private static final String label;

	static
	{
		label = decryptString(stringToChars("")); //$NON-NLS-1$
	}

	public DBAccessAuthenticationServiceDescriptor(String url, String accountTemplate)
	{
		setUrl(url);
		setAccountTemplate(accountTemplate);
	}

	public DBAccessAuthenticationServiceDescriptor()
	{
	}

	public String getUrl()
	{
		return (url != null) ? url : "";
	}

	public void setUrl(String url)
	{
		Assert.isValidString(url);
		this.url = url;
	}

	public String getAccountTemplate()
	{
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate)
	{
		this.accountTemplate = accountTemplate;
	}

	public String toString()
	{
		return label;
	}

	public void setAccountsDirectory(String path)
	{
	}
	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 42;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 125 : (((i % 5) == 1) ? 16 : (((i % 5) == 2) ? 50 : (((i % 5) == 3) ? 7 : 42)));
		return (new String(source)).intern();
	}
}
