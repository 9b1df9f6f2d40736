package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor
{
	private String url;
	private String username;
	private String password;

	private static final String label;

	static
	{
		label = decryptString(stringToChars("")); //$NON-NLS-1$
	}

	public DBLogServiceDescriptor(String url, String username, String password)
	{
		setUrl(url);
		setUsername(username);
		setPassword(password);
	}

	public DBLogServiceDescriptor()
	{
	}

	public DBLogServiceDescriptor(DBLogServiceDescriptor source)
	{
		this.url = source.url;
		this.username = source.username;
		this.password = source.password;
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

	public String getUsername()
	{
		return (username != null) ? username : "";
	}

	public void setUsername(String username)
	{
		Assert.notNull(username);
		this.username = username;
	}

	public String getPassword()
	{
		return (password != null) ? password : "";
	}

	public void setPassword(String password)
	{
		Assert.notNull(password);
		this.password = password;
	}

	public boolean equals(Object object)
	{
		if (this == object)
			return true;

		if (object == null || getClass() != object.getClass())
			return false;

		DBLogServiceDescriptor that = (DBLogServiceDescriptor) object;
		return url.equals(that.url);
	}

	public int hashCode()
	{
		return url.hashCode();
	}

	public String toString()
	{
		return label;
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 88;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 58 : (((i % 5) == 1) ? 30 : (((i % 5) == 2) ? 72 : (((i % 5) == 3) ? 80 : 88)));
		return (new String(source)).intern();
	}
}
