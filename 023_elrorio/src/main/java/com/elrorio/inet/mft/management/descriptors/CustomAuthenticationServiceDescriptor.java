package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor
	implements AuthenticationServiceDescriptor
{
	private String authenticationClassName;
	private String accountTemplate;
	private static final String label;

	static
	{
		label = decryptString(stringToChars("")); //$NON-NLS-1$
	}

	public CustomAuthenticationServiceDescriptor(String authenticationClassName, String accountTemplate)
	{
		setAuthenticationClassName(authenticationClassName);
		setAccountTemplate(accountTemplate);
	}

	public CustomAuthenticationServiceDescriptor()
	{
	}

	public String getAuthenticationClassName()
	{
		return (authenticationClassName != null) ? authenticationClassName : "";
	}

	public void setAuthenticationClassName(String authenticationClassName)
	{
		Assert.isValidString(authenticationClassName);
		this.authenticationClassName = authenticationClassName;
	}

	public Object getAuthentication() throws Exception
	{
		return Class.forName(authenticationClassName).newInstance();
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
			charArray[0] ^= 102;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 22 : (((i % 5) == 1) ? 81 : (((i % 5) == 2) ? 5 : (((i % 5) == 3) ? 69 : 102)));
		return (new String(source)).intern();
	}
}
