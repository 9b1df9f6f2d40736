package com.elrorio.inet.smtp;

public class SmtpException extends Exception
{

	public SmtpException(String s)
	{
		super(s);
	}

	public SmtpException(String s, Throwable cause)
	{
		super(s, cause);
	}

	public SmtpException(Throwable cause)
	{
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
