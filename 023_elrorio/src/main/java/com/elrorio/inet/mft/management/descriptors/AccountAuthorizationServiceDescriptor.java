package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor
{
	public static final int DEFAULT_ATTEMPTS = 3;
	public static final long DEFAULT_TIMEOUT = 60 * 1000L;

	private int maxAttempts;
	private long maxTimeout;
	private long restoringTimeout;

	private static final String[] messages = {
		decryptString(stringToChars("")), decryptString(stringToChars("")),//$NON-NLS-2$
		decryptString(stringToChars("")), decryptString(stringToChars(""))
	};

	public AccountAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout)
	{
		setMaxAttempts(maxAttempts);
		setMaxTimeout(maxTimeout);
		setRestoringTimeout(restoringTimeout);
	}

	public AccountAuthorizationServiceDescriptor()
	{
	}

	public int getMaxAttempts()
	{
		return (maxAttempts > 0) ? maxAttempts : DEFAULT_ATTEMPTS;
	}

	public void setMaxAttempts(int maxAttempts)
	{
		Assert.greater(maxAttempts, 0L, messages[2]);
		this.maxAttempts = maxAttempts;
	}

	public long getMaxTimeout()
	{
		return (maxTimeout > 0L) ? maxTimeout : DEFAULT_TIMEOUT;
	}
	
	public void setMaxTimeout(long maxTimeout)
	{
		Assert.greater(maxTimeout, 0L, messages[1]);
		this.maxTimeout = maxTimeout;
	}

	public long getRestoringTimeout()
	{
		return restoringTimeout;
	}

	public void setRestoringTimeout(long restoringTimeout)
	{
		Assert.greaterOrEqual(restoringTimeout, 0L, messages[3]);
		this.restoringTimeout = restoringTimeout;
	}

	public String toString()
	{
		return messages[0];
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 51;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 31 : (((i % 5) == 1) ? 79 : (((i % 5) == 2) ? 10 : (((i % 5) == 3) ? 102 : 51)));
		return (new String(source)).intern();
	}
}
