package com.elrorio.inet;

import java.io.Serializable;

public class CredentialPair implements Serializable
{
	private String first;
	private String second;
	private boolean flag = false;

	public CredentialPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	public CredentialPair(String first, String second, boolean flag)
	{
		this(first, second);
		this.flag = flag;
	}

	public void setFirst(String first)
	{
		this.first = first;
	}

	public void setSecond(String second)
	{
		this.second = second;
	}

	public String getFirst()
	{
		return first;
	}

	public String getSecond()
	{
		return second;
	}

	public boolean equals(Object object)
	{
		if (object instanceof CredentialPair)
		{
			CredentialPair credentialPair = (CredentialPair) object;
			if ((credentialPair.getFirst().equals(first) &&
				credentialPair.getSecond().equals(second)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}
}
